#!/usr/bin/env bash
# Starts the program with what it needs on this machine: the services (MariaDB, Redis, RabbitMQ, ZooKeeper) when they
# are down, the stand-ins of the servers that can't be had (stubs/: the other modules' Dubbo provider, the interface
# platform and the third-party token APIs, Exchange Web Services), the Seata transaction coordinator, then
# StandaloneLauncher in the foreground. The stand-ins' logs go to target/.
set -euo pipefail
cd "$(dirname "$0")"

up() { timeout 2 bash -c "</dev/tcp/127.0.0.1/$1" 2>/dev/null; }
wait_port() { for _ in $(seq 1 120); do up "$1" && return 0; sleep 1; done; echo "port $1 did not open" >&2; return 1; }

up 3306 || { start-stop-daemon --start --oknodo --background --exec /usr/sbin/mariadbd; wait_port 3306; }
up 6379 || { redis-server --daemonize yes --bind 127.0.0.1 -::1 --port 6379 --save "" --appendonly no --dir /var/lib/redis --logfile /var/log/redis/ci.log; wait_port 6379; }
up 5672 || { rabbitmq-server -detached; wait_port 5672; }
[ -x /usr/share/zookeeper/bin/zkServer.sh ] || { apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -y -q zookeeper; }
up 2181 || { /usr/share/zookeeper/bin/zkServer.sh start; wait_port 2181; }

# the program's own tables (data permission)
mysql -h 127.0.0.1 -u root test < 002_selbelor/src/main/resources/db/schema.sql
mysql -h 127.0.0.1 -u root test < 002_selbelor/src/main/resources/db/schema-third.sql

mvn -B -q package -DskipTests
OPENS="--add-opens java.base/java.lang=ALL-UNNAMED --add-opens java.base/java.util=ALL-UNNAMED --add-opens java.base/java.math=ALL-UNNAMED --add-opens java.base/java.lang.reflect=ALL-UNNAMED"
mkdir -p target
classpath() { mvn -B -q -pl "$1" dependency:build-classpath -Dmdep.outputFile="$PWD/target/cp.txt" >/dev/null && cat target/cp.txt; }

# the other modules (base, account, other, supplier): Dubbo provider, application srm-stub, Dubbo port 20880
up 20880 || { java $OPENS -jar stubs/rpc-provider/target/srm-rpc-stub-6.0.0-exec.jar > target/rpc-stub.log 2>&1 & wait_port 20880; }
PLATFORM_CP="stubs/interface-platform/target/classes:$(classpath stubs/interface-platform)"
# the interface platform, port 18101 (where the account stand-in's third-party auth points)
up 18101 || { java -cp "$PLATFORM_CP" com.selbelor.stubs.platform.InterfacePlatformStub 18101 > target/interface-platform.log 2>&1 & wait_port 18101; }
# the token endpoints of WeChat, WeChat Work, DingTalk and Feishu (els.third-api.*), port 18250
up 18250 || { java -cp "$PLATFORM_CP" com.selbelor.stubs.thirdapi.ThirdApiStub 18250 > target/third-api.log 2>&1 & wait_port 18250; }
# Exchange Web Services, https port 8443
up 8443 || { java -cp stubs/ews/target/classes com.selbelor.stubs.ews.EwsStub 8443 > target/ews.log 2>&1 & wait_port 8443; }
# the Seata transaction coordinator (services/seata-server: the real seata-server 1.4.2, file mode), port 8091
SEATA=$PWD/services/seata-server
up 8091 || { (cd "$SEATA/conf" && exec java --add-opens java.base/java.lang=ALL-UNNAMED --add-opens java.base/java.util=ALL-UNNAMED \
    -Dstore.file.dir="$SEATA/target/sessionStore" -Dlogback.configurationFile="$SEATA/conf/logback.xml" \
    -cp "$(cat "$SEATA/target/seata-server.classpath")" io.seata.server.Server -h 127.0.0.1 --port 8091 -m file) > target/seata-server.log 2>&1 & wait_port 8091; }

exec java $OPENS -jar 001_com/target/srm-standalone-6.0.0.jar "$@"
