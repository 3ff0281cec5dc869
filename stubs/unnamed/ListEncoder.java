package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * Stand-in for the shared_preferences plug-in's list encoder: the list, serialized, in Base64.
 */
public class ListEncoder {
    public String encode(List list) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(new ArrayList<>(list));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // One unbroken Base64 line, unlike the plug-in's android.util.Base64 DEFAULT encoding,
        // which breaks long output into lines and ends with a newline.
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }
}
