package server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in for the image hosts the data names (media, product images, the scorecard's media; part
 * of the stand-in server, see StandInServer): every image path is answered with a small PNG of one
 * solid colour chosen from the path, made on request, so each item shows and items are told apart.
 * No image files are stored.
 */
final class PlainImages {
    private PlainImages() {
    }

    /** Whether the path names an image of the hosts this stand-in serves. */
    static boolean serves(String path) {
        boolean host = path.startsWith("/media/") || path.startsWith("/images/") || path.startsWith("/scorecard-media/");
        String name = path.substring(path.lastIndexOf('/') + 1).toLowerCase();
        return host && (!name.contains(".") || name.matches(".*\\.(png|jpe?g|gif|webp)"));
    }

    /** A PNG of one colour picked from the key; banners and media are wide, the others square. */
    static byte[] png(String key, boolean wide) {
        int hash = key.hashCode() * 0x9E3779B1; // spread, so keys a character apart differ in colour
        int red = 60 + (hash & 0x7f), green = 60 + ((hash >> 8) & 0x7f), blue = 60 + ((hash >> 16) & 0x7f);
        int width = wide ? 320 : 200, height = 200;
        try {
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            try (DeflaterOutputStream deflate = new DeflaterOutputStream(pixels)) {
                byte[] row = new byte[1 + width * 3];
                for (int x = 0; x < width; x++) {
                    row[1 + x * 3] = (byte) red;
                    row[2 + x * 3] = (byte) green;
                    row[3 + x * 3] = (byte) blue;
                }
                for (int y = 0; y < height; y++) {
                    deflate.write(row);
                }
            }
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream ihdr = new DataOutputStream(header);
            ihdr.writeInt(width);
            ihdr.writeInt(height);
            ihdr.write(new byte[] {8, 2, 0, 0, 0});
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", header.toByteArray());
            chunk(out, "IDAT", pixels.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream stream = new DataOutputStream(out);
        stream.writeInt(data.length);
        byte[] typeBytes = type.getBytes("US-ASCII");
        stream.write(typeBytes);
        stream.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        stream.writeInt((int) crc.getValue());
    }
}
