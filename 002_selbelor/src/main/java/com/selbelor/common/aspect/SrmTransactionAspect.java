/*
 * Wraps each method annotated with SrmTransaction in a Seata global transaction. The advice gets
 * the current global transaction or creates one. If that transaction is already active, the method
 * simply runs inside it; otherwise the advice begins the transaction, runs the method and commits
 * on a normal return. On a throwable, any type listed in rollbackFor and any RuntimeException
 * trigger a rollback that rethrows the original throwable; any other throwable is committed and
 * then rethrown.
 */
package com.selbelor.common.aspect;

import com.selbelor.common.aspect.annotation.SrmTransaction;

import io.seata.core.exception.TransactionException;
import io.seata.tm.api.GlobalTransaction;
import io.seata.tm.api.GlobalTransactionContext;
import io.seata.tm.api.TransactionalExecutor;

import java.lang.reflect.Method;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 事务处理切面类
 */
@Aspect
@Component
public class SrmTransactionAspect {
    private static final Logger log  = LoggerFactory.getLogger(SrmTransactionAspect.class);



    @Pointcut("@annotation(com.selbelor.common.aspect.annotation.SrmTransaction)")
    public void pointCut()
    {
    }

    @Around("pointCut()")
    public Object around(ProceedingJoinPoint point) throws Throwable {
        log.info("SrmTransactionAspect srmTransactionAspect : ");
        GlobalTransaction gt = GlobalTransactionContext.getCurrentOrCreate();
        try {
            // Any status code above zero is treated as an already running transaction, so the
            // method joins it and this advice neither begins nor commits.
            if (gt.getStatus().getCode()>0){
                return point.proceed();
            }
        } catch (TransactionException e) {
            log.error("获取事务状态失败:",e);
            // If the status cannot be read, the method still runs, but not inside a transaction
            // started by this advice.
            return point.proceed();
        }
        try {
            gt.begin();
        } catch (TransactionException e) {
            throw new TransactionalExecutor.ExecutionException(gt,e,TransactionalExecutor.Code.BeginFailure);
        }

        MethodSignature ms = (MethodSignature)point.getSignature();
        Method method = ms.getMethod();
        SrmTransaction srmTransaction = method.getAnnotation(SrmTransaction.class);
        Class<? extends Throwable>[] throwables = srmTransaction.rollbackFor();

        Object object;
        try {

            object=point.proceed();

        }catch (Throwable e) {
            if (throwables.length>0) {
                for (Class<? extends Throwable> throwable : throwables) {
                    if (throwable.isInstance(e)) {
                        // rollback always throws, so the first matching type ends the handler and
                        // skips the later checks and the commit below.
                        rollback(gt,e);
                    }
                }
            }
            if (e instanceof RuntimeException){
                rollback(gt,e);
            }
            // Reached only for checked throwables not listed in rollbackFor: the work is committed
            // and the throwable still propagates.
            try {
                gt.commit();
            } catch (TransactionException ex) {
                throw new TransactionalExecutor.ExecutionException(gt,ex,TransactionalExecutor.Code.CommitFailure);
            }
            throw e;
        }
        try {
            gt.commit();
            return object;
        } catch (TransactionException e) {
            throw new TransactionalExecutor.ExecutionException(gt,e,TransactionalExecutor.Code.CommitFailure);
        }
    }

    /**
     * Ends by rethrowing the original throwable in every case, so a failed rollback is dropped in
     * favour of it.
     */
    private void rollback(GlobalTransaction gt,Throwable e)throws Throwable{
        try {
            gt.rollback();
            throw e;
        } catch (TransactionException ex) {
            throw e;
        }
    }
}
