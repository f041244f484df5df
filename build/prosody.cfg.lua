-- The chat server's configuration (prosody), written by build/prosody.sh to /tmp/dating-prosody/
-- and used there by prosody and by the stand-in server's prosodyctl (dating.server.ChatAccounts).
-- Clients on 127.0.0.1:5222 without required encryption, the host "localhost" with its accounts,
-- and the multi-user chat service "muc.localhost" for group chats and the public room.

data_path = "/tmp/dating-prosody/data"
pidfile = "/tmp/dating-prosody/prosody.pid"
log = { info = "/tmp/dating-prosody/prosody.log" }
certificates = "/tmp/dating-prosody"
plugin_paths = { "/tmp/dating-prosody/modules" } -- build/prosody-modules

c2s_interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_hashed"

modules_enabled = {
    "roster";
    "saslauth";
    "disco";
    "private"; -- bookmarks of the joined group chats
    "time";
    "ping";
    "posix";
}
modules_disabled = { "s2s" }

VirtualHost "localhost"

Component "muc.localhost" "muc"
    muc_room_locking = false
    -- Rooms show members' chat ids (not anonymous): only then does prosody let the members of a
    -- members-only room read its owner list, as each member's app does on joining a group chat
    -- (GroupChatManager.joinGroupChatSync; refused, the app drops the group) and on its member page.
    muc_room_default_public_jids = true
    modules_enabled = { "muc_room_options" }
