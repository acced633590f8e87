package com.selbelor.support;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.retry.RetryOneTime;

/**
 * Starts, once per test JVM, the servers the tests need: ZooKeeper (Debian's package, the Dubbo registry) when it is not
 * running, and a stand-in provider of the remote modules of its own (stubs/rpc-provider, from the test class path),
 * registered under a registry root of this JVM, so that test runs side by side never share a provider. The provider
 * is left running for the other test classes and stopped when the JVM ends.
 */
public final class StandIns {

    public static final int ZOOKEEPER_PORT = 2181;
    /** registry root of this JVM's program and stand-in */
    public static final String REGISTRY_ROOT = "/services-test-" + ProcessHandle.current().pid();

    private static boolean started;

    private StandIns() {
    }

    public static synchronized void start() {
        if (started) {
            return;
        }
        try {
            if (!open(ZOOKEEPER_PORT)) {
                run(new ProcessBuilder("/usr/share/zookeeper/bin/zkServer.sh", "start"), false);
                await(ZOOKEEPER_PORT, 60);
            }
            System.setProperty("spring.cloud.zookeeper.discovery.root", REGISTRY_ROOT);
            {
                List<String> command = new ArrayList<>();
                command.add(System.getProperty("java.home") + "/bin/java");
                for (String opens : System.getProperty("stub.jvm.opens", "java.lang java.util java.math java.lang.reflect").split(" ")) {
                    command.add("--add-opens");
                    command.add("java.base/" + opens + "=ALL-UNNAMED");
                }
                command.add("-cp");
                command.add(stubClassPath());
                command.add("com.selbelor.stubs.RpcStubApplication");
                command.add("--spring.cloud.zookeeper.discovery.root=" + REGISTRY_ROOT);
                command.add("--dubbo.protocol.port=-1");
                Process stub = run(new ProcessBuilder(command), true);
                Runtime.getRuntime().addShutdownHook(new Thread(stub::destroy));
                awaitRegistered("srm-stub", 300, stub);
            }
            started = true;
        } catch (Exception e) {
            throw new IllegalStateException("stand-ins did not start", e);
        }
    }

    private static Process run(ProcessBuilder builder, boolean keep) throws IOException, InterruptedException {
        File log = new File("target/stand-ins.log");
        builder.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(log));
        Process process = builder.start();
        if (!keep) {
            process.waitFor(60, TimeUnit.SECONDS);
        }
        return process;
    }

    private static void await(int port, int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 2; i++) {
            if (open(port)) {
                return;
            }
            Thread.sleep(500);
        }
        throw new IllegalStateException("port " + port + " did not open; see target/stand-ins.log");
    }

    /** the test class path less the program's own classes and its launcher's langchain4j starters */
    private static String stubClassPath() {
        List<String> entries = new ArrayList<>();
        for (String entry : System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")).split(File.pathSeparator)) {
            if (!entry.contains("langchain4j") && !entry.contains("001_com")) {
                entries.add(entry);
            }
        }
        return String.join(File.pathSeparator, entries);
    }

    /** the provider is usable once its instance stands in the registry */
    private static void awaitRegistered(String service, int seconds, Process process) throws Exception {
        try (CuratorFramework client = CuratorFrameworkFactory.newClient("127.0.0.1:" + ZOOKEEPER_PORT, new RetryOneTime(500))) {
            client.start();
            for (int i = 0; i < seconds * 2; i++) {
                String path = REGISTRY_ROOT + "/" + service;
                if (client.checkExists().forPath(path) != null && !client.getChildren().forPath(path).isEmpty()) {
                    return;
                }
                if (!process.isAlive()) {
                    break;
                }
                Thread.sleep(500);
            }
        }
        throw new IllegalStateException(service + " did not register; see target/stand-ins.log");
    }

    static boolean open(int port) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", port), 500);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
