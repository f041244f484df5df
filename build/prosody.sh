#!/usr/bin/env bash
# Starts the chat server (prosody) with the project's configuration (build/prosody.cfg.lua, copied
# to /tmp/dating-prosody/, where the stand-in server's prosodyctl finds it too, with the module in
# build/prosody-modules/), unless it is already running; waits until 127.0.0.1:5222 answers.
set -euo pipefail
cd "$(dirname "$0")"
dir=/tmp/dating-prosody
cfg=$dir/prosody.cfg.lua
answers() { (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null; }
mkdir -p "$dir/data" "$dir/modules"
cp prosody.cfg.lua "$cfg"
cp prosody-modules/*.lua "$dir/modules/"
chmod -R a+rX "$dir/modules"
chmod 755 "$dir"
chmod 644 "$cfg"
# As root, prosody runs as the prosody user (it refuses to run as root); prosodyctl switches itself.
[ "$(id -u)" = 0 ] && chown -R prosody:prosody "$dir/data" && chown prosody:prosody "$dir"
if prosodyctl --config "$cfg" status >/dev/null 2>&1; then
    exit 0
fi
if answers; then
    echo "127.0.0.1:5222 is taken by another chat server; stop it first" >&2
    exit 1
fi
prosodyctl --config "$cfg" start >/dev/null
for _ in $(seq 100); do
    answers && exit 0
    sleep 0.2
done
echo "prosody did not start; see $dir/prosody.log" >&2
exit 1
