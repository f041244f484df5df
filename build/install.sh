#!/usr/bin/env bash
# Installs the machine packages that the build (aapt, the framework resources it links against)
# and the start and tests (prosody, the chat server) need, when they are missing.
set -euo pipefail
need=()
command -v aapt >/dev/null || need+=(aapt)
[ -f /usr/share/android-framework-res/framework-res.apk ] || need+=(android-framework-res)
command -v prosodyctl >/dev/null || need+=(prosody)
if [ ${#need[@]} -gt 0 ]; then
    [ "$(id -u)" = 0 ] || { echo "install as root: ${need[*]}"; exit 1; }
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq "${need[@]}"
    # Debian may start its own prosody on install; build/prosody.sh runs the project's instead.
    [[ " ${need[*]} " != *" prosody "* ]] || service prosody stop >/dev/null 2>&1 || true
fi
