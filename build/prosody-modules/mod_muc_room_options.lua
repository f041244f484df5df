-- What the app's group chats (message.groupchat.GroupChatManager) ask of the chat service beyond
-- prosody's own rooms: the room options they set when created (the most occupants, 0 for no
-- limit; whether the conversation is logged, kept as the room's history; whether occupants may
-- change their nickname; whether users may register with the room), affiliation changes naming
-- several users at once (granting admin to the invited, revoking members), a member giving up
-- their own membership when leaving, owners' nicknames in the owner list, and room messages with
-- their sender's id and time. Loaded on the multi-user chat component.

local st = require "util.stanza";
local datetime = require "util.datetime";
local jid_bare, jid_prep, jid_resource = require "util.jid".bare, require "util.jid".prep, require "util.jid".resource;

local function room_of(jid)
	return prosody.hosts[module.host].modules.muc.get_room_from_jid(jid_bare(jid));
end

local function option(room, name, default)
	local value = room._data[name];
	if value == nil then return default; end
	return value;
end

module:hook("muc-config-form", function(event)
	local room = event.room;
	table.insert(event.form, {
		name = "muc#roomconfig_maxusers";
		type = "list-single";
		label = "Maximum number of occupants";
		options = { "0", "10", "20", "30", "50", "100" };
		value = tostring(option(room, "maxusers", 0));
	});
	table.insert(event.form, {
		name = "muc#roomconfig_enablelogging";
		type = "boolean";
		label = "Log the conversation (keep it as the room's history)";
		value = option(room, "logging", true);
	});
	table.insert(event.form, {
		name = "x-muc#roomconfig_canchangenick";
		type = "boolean";
		label = "Occupants may change their nickname";
		value = option(room, "canchangenick", true);
	});
	table.insert(event.form, {
		name = "x-muc#roomconfig_registration";
		type = "boolean";
		label = "Users may register with the room";
		value = option(room, "registration", true);
	});
end, 50);

local function submitted(field, name, convert)
	module:hook("muc-config-submitted/" .. field, function(event)
		local value = convert(event.value);
		if value ~= option(event.room, name, nil) then
			event.room._data[name] = value;
			event.status_codes["104"] = true;
		end
	end);
end
submitted("muc#roomconfig_maxusers", "maxusers", function(v) return tonumber(v) or 0; end);
submitted("muc#roomconfig_enablelogging", "logging", function(v) return not not v; end);
submitted("x-muc#roomconfig_canchangenick", "canchangenick", function(v) return not not v; end);
submitted("x-muc#roomconfig_registration", "registration", function(v) return not not v; end);

-- A full room turns newcomers away.
module:hook("muc-occupant-pre-join", function(event)
	local room = event.room;
	local max = option(room, "maxusers", 0);
	if max > 0 then
		local count = 0;
		for _ in room:each_occupant() do count = count + 1; end
		if count >= max then
			event.origin.send(st.error_reply(event.stanza, "cancel", "service-unavailable", "The room is full", room.jid));
			return true;
		end
	end
end, 5);

-- Nickname changes only where the room allows them.
module:hook("muc-occupant-pre-change", function(event)
	local orig, dest = event.orig_occupant, event.dest_occupant;
	if orig and dest and orig.nick ~= dest.nick and not option(event.room, "canchangenick", true) then
		event.origin.send(st.error_reply(event.stanza, "cancel", "not-acceptable", "Nickname changes are not allowed here", event.room.jid));
		return true;
	end
end, 5);

-- Registration requests only where the room allows them.
module:hook("iq-set/bare/jabber:iq:register:query", function(event)
	local room = room_of(event.stanza.attr.to);
	if room and not option(room, "registration", true) then
		event.origin.send(st.error_reply(event.stanza, "cancel", "not-allowed", "Registration is closed", room.jid));
		return true;
	end
end, 5);

-- Without logging, the room keeps no history for those who join later.
module:hook("muc-add-history", function(event)
	if not option(event.room, "logging", true) then
		return true;
	end
end, 5);

-- Affiliation changes: each item of the request in turn, with the sender's rights; a member may
-- set their own affiliation to none. Anything else is left to prosody.
module:hook("iq-set/bare/http://jabber.org/protocol/muc#admin:query", function(event)
	local origin, stanza = event.origin, event.stanza;
	local room = room_of(stanza.attr.to);
	if not room then return; end
	local items = {};
	for item in stanza.tags[1]:childtags("item") do
		if item.attr.role or not item.attr.jid or not item.attr.affiliation then return; end
		items[#items + 1] = item;
	end
	local actor = stanza.attr.from;
	local own = #items == 1 and items[1].attr.affiliation == "none"
		and jid_prep(items[1].attr.jid) == jid_bare(actor);
	if #items < 2 and not own then return; end
	for _, item in ipairs(items) do
		local reason = item:get_child_text("reason");
		local ok, errtype, condition = room:set_affiliation(own or actor, jid_prep(item.attr.jid), item.attr.affiliation, reason);
		if not ok then
			origin.send(st.error_reply(stanza, errtype, condition));
			return true;
		end
	end
	origin.send(st.reply(stanza));
	return true;
end, 5);

-- An owner's nickname in the room is kept as their registered one, which prosody gives as the
-- nick in the owner list: the owner's app tells itself the owner by it, and leaving then revokes
-- the members (GroupChatManager.leaveOrDestroyGroupChatSync).
module:hook("muc-occupant-joined", function(event)
	local room, occupant = event.room, event.occupant;
	local nick = jid_resource(occupant.nick);
	if room:get_affiliation(occupant.bare_jid) == "owner" and room:get_registered_nick(occupant.bare_jid) ~= nick then
		room:set_affiliation_data(occupant.bare_jid, "reserved_nickname", nick);
		room._reserved_nicks = nil;
	end
end);

-- Room messages carry what the apps read of them (ChatroomManager, GroupChatManager): the
-- sender's user id, which the sending app gives as senderid, as profileid, kept in the history
-- too; and the time the room got them, stamped as a delay as the history's are.
module:hook("muc-occupant-groupchat", function(event)
	local stanza = event.stanza;
	stanza:remove_children("profileid", "jabber:x:profileid");
	local sender = stanza:get_child_text("senderid", "jabber:x:senderid");
	if sender then
		stanza:tag("profileid", { xmlns = "jabber:x:profileid" }):text(sender):up();
	end
end, -1);

module:hook("muc-broadcast-message", function(event)
	local stanza = event.stanza;
	if stanza.attr.type == "groupchat" and stanza:get_child("body") then
		stanza:tag("delay", { xmlns = "urn:xmpp:delay", from = event.room.jid, stamp = datetime.datetime() }):up();
	end
end, -1);
