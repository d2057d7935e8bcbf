#!/bin/bash
# Makes OUTDIR/keystore.jks (self-signed key pair for the stand-in server)
# and OUTDIR/truststore.jks (its certificate, trusted). Password: changeit.
set -euo pipefail
OUT="${1:?usage: make-certs.sh OUTDIR}"
if [ -f "$OUT/keystore.jks" ] && [ -f "$OUT/truststore.jks" ]; then
    exit 0
fi
mkdir -p "$OUT"
rm -f "$OUT/keystore.jks" "$OUT/truststore.jks" "$OUT/standin.cer"
keytool -genkeypair -noprompt -alias standin -keyalg RSA -keysize 2048 -validity 36500 \
    -dname "CN=localhost, O=Stand-in" -storetype JKS \
    -keystore "$OUT/keystore.jks" -storepass changeit -keypass changeit \
    -ext "SAN=dns:localhost,dns:jobportal.example,dns:listings.example,dns:sarkariresults.info,dns:play.google.com,dns:newsapi.example"
keytool -exportcert -noprompt -alias standin -keystore "$OUT/keystore.jks" -storepass changeit \
    -file "$OUT/standin.cer"
keytool -importcert -noprompt -alias standin -file "$OUT/standin.cer" -storetype JKS \
    -keystore "$OUT/truststore.jks" -storepass changeit
rm -f "$OUT/standin.cer"
