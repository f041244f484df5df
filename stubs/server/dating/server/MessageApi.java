// Stand-in for the dating backend's chat endpoints: the photo a chat message sends.
package dating.server;

import java.util.Map;

import dating.server.DatingServer.ApiError;
import dating.server.DatingServer.Endpoint;
import dating.server.DatingServer.Request;

/**
 * "upload_image": a photo sent in a chat is kept with the photos the server serves, outside the
 * sender's albums; the answer's "url" is the link the chat message carries to the other side.
 */
class MessageApi {

    static void register(DatingServer server) {
        final Store store = server.store();
        server.session("upload_image", new Endpoint() {
            public Object handle(Request r) throws ApiError {
                byte[] data = r.files.isEmpty() ? null : r.files.values().iterator().next();
                if (data == null || data.length < 100) {
                    throw new ApiError("122", "The photo is too small.");
                }
                Map<String, Object> map = Store.ok();
                map.put("url", store.photoUrl(store.addLoosePhoto(r.user, data)));
                return map;
            }
        });
    }
}
