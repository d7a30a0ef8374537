#!/bin/sh
# Stand-in for the benefits web service (consumer, IdP and authorization services) used by the runs and tests:
# makes its self-signed TLS certificate for localhost, trusted only by the test JVM (javax.net.ssl.trustStore).
# Usage: make-keystore.sh [OUT_DIR]   (default: <project>/target/stand-in)
# Creates OUT_DIR/keystore.p12 (key + cert, served by StandInService), OUT_DIR/truststore.p12 (the cert only)
# and OUT_DIR/localhost.pem (the cert, for curl --cacert). Existing files are kept. Store password: changeit.
set -eu
ROOT=$(cd "$(dirname "$0")/../.." && pwd)
OUT=${1:-$ROOT/target/stand-in}
PASS=changeit
mkdir -p "$OUT"
if [ ! -f "$OUT/keystore.p12" ]; then
  keytool -genkeypair -alias localhost -keyalg RSA -keysize 2048 -dname CN=localhost \
    -ext SAN=dns:localhost,ip:127.0.0.1 -validity 3650 \
    -storetype PKCS12 -keystore "$OUT/keystore.p12" -storepass "$PASS"
  rm -f "$OUT/truststore.p12" "$OUT/localhost.pem"
fi
if [ ! -f "$OUT/localhost.pem" ]; then
  keytool -exportcert -rfc -alias localhost -keystore "$OUT/keystore.p12" -storetype PKCS12 \
    -storepass "$PASS" -file "$OUT/localhost.pem"
fi
if [ ! -f "$OUT/truststore.p12" ]; then
  keytool -importcert -noprompt -alias localhost -file "$OUT/localhost.pem" \
    -storetype PKCS12 -keystore "$OUT/truststore.p12" -storepass "$PASS"
fi
