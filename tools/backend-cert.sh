#!/usr/bin/env bash
# Makes the backend stand-in's self-signed certificate for every host of stubs/hosts:
# target/backend/keystore.p12 is both the server's key store and the JVM's trust store
# (-Djavax.net.ssl.trustStore, see pom.xml). Usage: tools/backend-cert.sh <target dir>
set -euo pipefail
KS=$1/backend/keystore.p12
[ -f "$KS" ] && [ "$KS" -nt stubs/hosts ] && exit 0
mkdir -p "$1/backend"; rm -f "$KS"
san=$(grep -v '^#' stubs/hosts | tr -s ' \t' '\n' | grep -v '^127\.' | sed '/^$/d' | sed 's/^/dns:/' | paste -sd, -)
keytool -genkeypair -keystore "$KS" -storetype PKCS12 -storepass changeit -keypass changeit \
  -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname CN=apps.operator.example \
  -ext "SAN=$san,ip:127.0.0.1" >/dev/null 2>&1
