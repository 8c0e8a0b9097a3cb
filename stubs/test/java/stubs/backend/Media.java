// Stand-in of the app's backend for local runs and tests: media makers (PNG, WAV, MP4 stub) and a
// minimal multipart/form-data reader. Nothing here renders real content.
package stubs.backend;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.nio.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.regex.*;
import javax.imageio.ImageIO;

final class Media {
    private Media() {}

    /** A served file: bytes plus its content type. */
    static final class Blob {
        final byte[] bytes; final String contentType;
        Blob(byte[] bytes, String contentType) { this.bytes = bytes; this.contentType = contentType; }
    }

    /** One part of a multipart body. */
    static final class Part {
        String name, filename; byte[] data;
        String text() { return new String(data, StandardCharsets.UTF_8); }
    }

    /** The same text always gives the same colour. */
    static Color colourOf(String text) {
        int h = text.trim().toLowerCase(Locale.ROOT).hashCode();
        return Color.getHSBColor((h & 0xFFFF) / 65535f, 0.45f + ((h >>> 16) & 0xFF) / 255f * 0.4f, 0.85f);
    }

    /** Solid-colour PNG; the ratio "W:H" sets its shape (long side 512 px). */
    static Blob png(Color colour, String ratio) {
        int w = 512, h = 512;
        Matcher m = Pattern.compile("^(\\d{1,3}):(\\d{1,3})$").matcher(ratio == null ? "" : ratio.trim());
        if (m.matches() && Integer.parseInt(m.group(1)) > 0 && Integer.parseInt(m.group(2)) > 0) {
            double rw = Integer.parseInt(m.group(1)), rh = Integer.parseInt(m.group(2));
            if (rw >= rh) h = (int) Math.max(1, Math.round(512 * rh / rw)); else w = (int) Math.max(1, Math.round(512 * rw / rh));
        }
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int rgb = colour.getRGB();
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try { ImageIO.write(img, "png", out); } catch (IOException e) { throw new UncheckedIOException(e); }
        return new Blob(out.toByteArray(), "image/png");
    }

    /** Seconds of speech for a text: about 60 ms a character, between 1 and 60 s. */
    static double speechSeconds(String text) {
        return Math.max(1.0, Math.min(60.0, 0.5 + text.length() * 0.06));
    }

    /** A sine tone as a WAV file (PCM 16-bit mono, 16 kHz). */
    static Blob wav(double seconds, double frequency) {
        int rate = 16000, samples = (int) Math.round(seconds * rate), dataLen = samples * 2;
        ByteBuffer b = ByteBuffer.allocate(44 + dataLen).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataLen).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataLen);
        for (int i = 0; i < samples; i++) {
            double fade = Math.min(1.0, Math.min(i, samples - i) / 800.0); // no clicks at the ends
            b.putShort((short) Math.round(Math.sin(2 * Math.PI * frequency * i / rate) * 8000 * fade));
        }
        return new Blob(b.array(), "audio/wav");
    }

    /** Not a playable video: just an MP4 'ftyp' box and an empty 'free' box. */
    static Blob mp4Stub() {
        ByteBuffer b = ByteBuffer.allocate(36).order(ByteOrder.BIG_ENDIAN);
        b.putInt(28).put("ftyp".getBytes(StandardCharsets.US_ASCII)).put("isom".getBytes(StandardCharsets.US_ASCII)).putInt(0x200);
        b.put("isomiso2mp41".getBytes(StandardCharsets.US_ASCII));
        b.putInt(8).put("free".getBytes(StandardCharsets.US_ASCII));
        return new Blob(b.array(), "video/mp4");
    }

    /** Splits a multipart/form-data body into its parts; an unusable body gives an empty list. */
    static List<Part> multipart(byte[] body, String contentType) {
        List<Part> parts = new ArrayList<>();
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType == null ? "" : contentType);
        if (!bm.find()) return parts;
        // ISO-8859-1 maps bytes 1:1 to chars, so binary parts survive the round trip.
        String s = new String(body, StandardCharsets.ISO_8859_1), delim = "--" + bm.group(1);
        int at = s.indexOf(delim);
        while (at >= 0) {
            int start = at + delim.length();
            if (s.startsWith("--", start)) break; // closing delimiter
            int next = s.indexOf("\r\n" + delim, start);
            if (next < 0) break;
            String seg = s.substring(s.startsWith("\r\n", start) ? start + 2 : start, next);
            int headEnd = seg.indexOf("\r\n\r\n");
            if (headEnd >= 0) {
                Part p = new Part();
                for (String line : seg.substring(0, headEnd).split("\r\n")) {
                    if (!line.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) continue;
                    p.name = param(line, "name");
                    p.filename = param(line, "filename");
                }
                p.data = seg.substring(headEnd + 4).getBytes(StandardCharsets.ISO_8859_1);
                if (p.name != null) parts.add(p);
            }
            at = next + 2;
        }
        return parts;
    }

    private static String param(String header, String key) {
        Matcher m = Pattern.compile("(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(header);
        if (!m.find()) return null;
        // Header values arrive as raw UTF-8 bytes read through ISO-8859-1.
        return new String(m.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }
}
