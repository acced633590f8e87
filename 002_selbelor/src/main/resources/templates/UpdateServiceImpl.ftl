<#-- BaseServiceImpl.updateById(entity, true): className, id (the entity's key, escaped here for the Groovy string) and setField (the .set("column", value) chain) -->
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper
import com.baomidou.mybatisplus.extension.service.IService
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl
import com.selbelor.common.system.base.service.UpdateService

class ${className} extends ServiceImpl implements UpdateService {

    @Override
    boolean updateByGroovy(IService iService) {
        return iService.update(new UpdateWrapper()${setField}.eq("id", "${id?j_string?replace('$', '\\$')}"))
    }
}
