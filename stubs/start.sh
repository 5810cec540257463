#!/bin/bash
# Starts the applet the way the controller serves it: builds the jar if needed, signs it with a
# self-made key (made here once, kept in the data folder, never committed), trusts that key in
# IcedTea-Web, starts the controller stand-in on port 80 and opens the page in javaws.
# Usage: stubs/start.sh [500]     (500: the page of a model-500 controller)
set -e
cd "$(dirname "$0")/.."
data=${SCHED_STUB_DATA:-/tmp/sched-stub}
page=sched.jnlp
[ "$1" = 500 ] && page=sched500.jnlp
mkdir -p "$data"
[ -f target/sched.jar ] || mvn -q -B package -DskipTests
if [ ! -f "$data/stub.jks" ]; then
  keytool -genkeypair -alias sched -keyalg RSA -dname CN=Sched-stand-in -validity 3650 \
    -keystore "$data/stub.jks" -storepass changeit -keypass changeit
fi
cp target/sched.jar "$data/sched.jar"
jarsigner -keystore "$data/stub.jks" -storepass changeit "$data/sched.jar" sched >/dev/null
certs="$HOME/.config/icedtea-web/security"
mkdir -p "$certs"
keytool -exportcert -alias sched -keystore "$data/stub.jks" -storepass changeit -file "$data/stub.cer"
keytool -delete -alias sched -keystore "$certs/trusted.certs" -storepass changeit 2>/dev/null || true
keytool -importcert -noprompt -alias sched -file "$data/stub.cer" -keystore "$certs/trusted.certs" \
  -storetype JKS -storepass changeit
java stubs/server/ControllerStub.java "$data" 80 &
stub=$!
trap 'kill $stub' EXIT
until (exec 3<>/dev/tcp/127.0.0.1/80) 2>/dev/null; do sleep 1; done
javaws -Xnofork ${JAVAWS_OPTS} "http://localhost/$page"
