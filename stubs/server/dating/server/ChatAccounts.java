// Stand-in for the app's backend: creates each registered user's chat (XMPP) account.
package dating.server;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.packet.DefaultExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The chat server is prosody on this machine. When prosodyctl is installed, each new user gets an
 * account "name@host" with the given password; without it the step is skipped. Host from the
 * system property "dating.im.host" (default "localhost"); prosody's configuration from
 * "dating.im.config" (default the one build/prosody.sh starts prosody with), when that file exists.
 */
class ChatAccounts {

    static String host() {
        return System.getProperty("dating.im.host", "localhost");
    }

    static String config() {
        return System.getProperty("dating.im.config", "/tmp/dating-prosody/prosody.cfg.lua");
    }

    static String prosodyctl() {
        for (String dir : new String[]{"/usr/bin", "/usr/sbin", "/usr/local/bin"}) {
            File file = new File(dir, "prosodyctl");
            if (file.canExecute()) {
                return file.getPath();
            }
        }
        return null;
    }

    /** Creates (or resets the password of) the chat account; returns whether prosody took it. */
    static boolean register(String localPart, String password) {
        String prosodyctl = prosodyctl();
        if (prosodyctl == null) {
            return false;
        }
        try {
            List<String> command = new ArrayList<>(Arrays.asList(prosodyctl, "register", localPart, host(), password));
            if (new File(config()).isFile()) {
                command.addAll(1, Arrays.asList("--config", config()));
            }
            Process process = new ProcessBuilder(command)
                    .redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.INHERIT)
                    .start();
            if (!process.waitFor(20, TimeUnit.SECONDS)) {
                process.destroy();
                return false;
            }
            return process.exitValue() == 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Hands the receiver a message from the sender's chat account, as the app sends one: the body
     * and, in its "jabber:x:msginfo" element, the message's id and subtype (e.g. "wink"). Returns
     * whether it was sent.
     */
    static boolean send(Store.User from, Store.User to, String body, String id, String subtype) {
        XMPPTCPConnection connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setServiceName(host()).setHost("127.0.0.1").setPort(Integer.getInteger("dating.im.port", 5222))
                .setUsernameAndPassword(from.chatLocalPart(), from.chatPassword).setResource("server")
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).setConnectTimeout(5000).build());
        try {
            connection.connect();
            connection.login();
            Message message = new Message(to.jid(), Message.Type.chat);
            message.setBody(body);
            DefaultExtensionElement info = new DefaultExtensionElement("x", "jabber:x:msginfo");
            info.setValue("androidxmppid", id);
            info.setValue("subtype", subtype);
            message.addExtension(info);
            connection.sendStanza(message);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            connection.disconnect();
        }
    }
}
