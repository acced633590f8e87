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
 * registered under a registry root of this JVM and on a free Dubbo port (not ./start.sh's 20880), so that test runs
 * side by side never share a provider, and the Seata transaction coordinator (services/seata-server) on a free port.
 * The provider is left running for the other test classes and stopped when the JVM ends. The settings els.third-api.*
 * point at {@link #THIRD_API_PORT}, where the tests start their third-API stand-in (not ./start.sh's 18250).
 */
public final class StandIns {

    public static final int ZOOKEEPER_PORT = 2181;
    /** registry root of this JVM's program and stand-in */
    public static final String REGISTRY_ROOT = "/services-test-" + ProcessHandle.current().pid();
    /** a free port of this JVM for the third-API stand-in */
    public static final int THIRD_API_PORT = freePort();

    /** the coordinator's output, where it logs each global transaction it begins, commits and rolls back */
    public static final String SEATA_LOG = "target/seata-server.log";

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
            for (String api : List.of("wechat-mp", "wechat-ep", "dingtalk", "feishu")) {
                System.setProperty("els.third-api." + api, "http://127.0.0.1:" + THIRD_API_PORT);
            }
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
                command.add("--dubbo.protocol.port=" + freePort());
                Process stub = run(new ProcessBuilder(command), true);
                Runtime.getRuntime().addShutdownHook(new Thread(stub::destroy));
                awaitRegistered("srm-stub", 300, stub);
            }
            startSeataServer();
            started = true;
        } catch (Exception e) {
            throw new IllegalStateException("stand-ins did not start", e);
        }
    }

    /**
     * The Seata transaction coordinator (services/seata-server: seata-server 1.4.2 from its own class path, file
     * mode) on a free port of 127.0.0.1; the program's transaction manager client is pointed at it through the system
     * property that overrides its file.conf (service.default.grouplist).
     */
    private static void startSeataServer() throws Exception {
        File module = new File("../services/seata-server").getCanonicalFile();
        String classPath = new String(java.nio.file.Files.readAllBytes(new File(module, "target/seata-server.classpath").toPath())).trim();
        int port = freePort();
        List<String> command = new ArrayList<>();
        command.add(System.getProperty("java.home") + "/bin/java");
        command.add("--add-opens");
        command.add("java.base/java.lang=ALL-UNNAMED");
        command.add("--add-opens");
        command.add("java.base/java.util=ALL-UNNAMED");
        command.add("-Dstore.file.dir=" + new File("target/seata-sessions-" + ProcessHandle.current().pid()).getAbsolutePath());
        command.add("-cp");
        command.add(new File(module, "conf").getPath() + File.pathSeparator + classPath);
        command.add("io.seata.server.Server");
        command.addAll(List.of("-h", "127.0.0.1", "-p", String.valueOf(port), "-m", "file"));
        File log = new File(SEATA_LOG);
        log.delete();
        Process seata = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start();
        Runtime.getRuntime().addShutdownHook(new Thread(seata::destroy));
        await(port, 60);
        System.setProperty("service.default.grouplist", "127.0.0.1:" + port);
    }

    private static int freePort() {
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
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
