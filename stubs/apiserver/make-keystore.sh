#!/bin/sh
# Makes the TLS key of the stand-in API server and a trust store for the app's JVM, with the JDK's
# keytool: DIR/api-key.p12 (RSA key, CN and SAN 127.0.0.1) and DIR/api-trust.p12 (only that
# certificate, as a trusted entry). Both are PKCS12 with the password "changeit". Does nothing when
# both exist.
set -e
dir=${1:?usage: make-keystore.sh DIR}
keytool=keytool
[ -n "$JAVA_HOME" ] && [ -x "$JAVA_HOME/bin/keytool" ] && keytool="$JAVA_HOME/bin/keytool"
[ -f "$dir/api-key.p12" ] && [ -f "$dir/api-trust.p12" ] && exit 0
mkdir -p "$dir"
rm -f "$dir/api-key.p12" "$dir/api-trust.p12" "$dir/api.crt"
"$keytool" -genkeypair -noprompt -alias api -keyalg RSA -keysize 2048 -validity 10000 \
    -dname CN=127.0.0.1 -ext san=ip:127.0.0.1 \
    -storetype PKCS12 -keystore "$dir/api-key.p12" -storepass changeit -keypass changeit
"$keytool" -exportcert -noprompt -rfc -alias api -keystore "$dir/api-key.p12" -storepass changeit -file "$dir/api.crt"
"$keytool" -importcert -noprompt -alias api -file "$dir/api.crt" \
    -storetype PKCS12 -keystore "$dir/api-trust.p12" -storepass changeit
rm -f "$dir/api.crt"
