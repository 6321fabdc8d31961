/*
 * Stand-in for the DataDownloadHandler of the archive framework: downloads the content of a URL
 * into memory.
 */
package esac.archive.absi.interfaces.cl.uiskeleton.helper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Reads a whole URL into a byte array.
 */
public class DataDownloadHandler {

    public DataDownloadHandler() {
    }

    public byte[] downloadDataIntoBytes(String url) throws IOException {
        InputStream in = new URL(url).openStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
