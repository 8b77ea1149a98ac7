package standin.cms;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Part of the CMS stand-in: the placeholder files it serves, made here rather than shipped.
 * Audio is MPEG-1 Layer III silence (32 kbit/s, 32 kHz, mono: one 144-byte frame per 36 ms),
 * video the same silence in an MP4 container, pictures one solid colour as PNG, documents a
 * one-page PDF with their name.
 */
final class Media {
    private Media() {
    }

    private static final int FRAME_BYTES = 144;
    private static final int FRAME_SAMPLES = 1152;
    private static final int SAMPLE_RATE = 32000;

    private static int frames(int seconds) {
        return Math.max(1, seconds * SAMPLE_RATE / FRAME_SAMPLES);
    }

    /** Silent MP3 frames: header FF FB 18 C0, zero side information and main data. */
    static byte[] mp3(int seconds) {
        int frames = frames(seconds);
        byte[] data = new byte[frames * FRAME_BYTES];
        for (int i = 0; i < frames; i++) {
            int at = i * FRAME_BYTES;
            data[at] = (byte) 0xFF;
            data[at + 1] = (byte) 0xFB;
            data[at + 2] = (byte) 0x18;
            data[at + 3] = (byte) 0xC0;
        }
        return data;
    }

    /** An MP4 file with one audio track holding the silent MP3 frames. */
    static byte[] mp4(int seconds) {
        int frames = frames(seconds);
        byte[] samples = mp3(seconds);
        try {
            byte[] ftyp = box("ftyp", concat("isom".getBytes(StandardCharsets.US_ASCII), ints(0x200),
                    "isomiso2mp41".getBytes(StandardCharsets.US_ASCII)));
            byte[] moov = moov(frames, 0);
            moov = moov(frames, ftyp.length + moov.length + 8);
            return concat(ftyp, moov, box("mdat", samples));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] moov(int frames, int dataOffset) throws IOException {
        long samples = (long) frames * FRAME_SAMPLES;
        int durationMs = (int) (samples * 1000 / SAMPLE_RATE);
        int[] matrix = {0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000};
        byte[] mvhd = fullBox("mvhd", 0, concat(ints(0, 0, 1000, durationMs, 0x10000), shorts(0x100, 0), ints(0, 0), ints(matrix),
                ints(0, 0, 0, 0, 0, 0, 2)));
        byte[] tkhd = fullBox("tkhd", 3, concat(ints(0, 0, 1, 0, durationMs, 0, 0), shorts(0, 0, 0x100, 0), ints(matrix), ints(0, 0)));
        byte[] mdhd = fullBox("mdhd", 0, concat(ints(0, 0, SAMPLE_RATE, (int) samples), shorts(0x55C4, 0)));
        byte[] hdlr = fullBox("hdlr", 0, concat(ints(0), "soun".getBytes(StandardCharsets.US_ASCII), ints(0, 0, 0),
                "SoundHandler\0".getBytes(StandardCharsets.US_ASCII)));
        byte[] dinf = box("dinf", fullBox("dref", 0, concat(ints(1), fullBox("url ", 1, new byte[0]))));
        // esds: ES descriptor > decoder config (MPEG-1 audio, 0x6B) and SL config.
        byte[] decoderConfig = concat(new byte[]{4, 13, 0x6B, 0x15, 0, 0, 0}, ints(32000, 32000));
        byte[] esDescriptor = concat(new byte[]{3, (byte) (3 + decoderConfig.length + 3), 0, 1, 0}, decoderConfig, new byte[]{6, 1, 2});
        byte[] mp4a = box("mp4a", concat(new byte[6], shorts(1), ints(0, 0), shorts(1, 16, 0, 0), ints(SAMPLE_RATE << 16),
                fullBox("esds", 0, esDescriptor)));
        byte[] stbl = box("stbl", concat(
                fullBox("stsd", 0, concat(ints(1), mp4a)),
                fullBox("stts", 0, ints(1, frames, FRAME_SAMPLES)),
                fullBox("stsc", 0, ints(1, 1, frames, 1)),
                fullBox("stsz", 0, ints(FRAME_BYTES, frames)),
                fullBox("stco", 0, ints(1, dataOffset))));
        byte[] minf = box("minf", concat(fullBox("smhd", 0, ints(0)), dinf, stbl));
        byte[] trak = box("trak", concat(tkhd, box("mdia", concat(mdhd, hdlr, minf))));
        return box("moov", concat(mvhd, trak));
    }

    private static byte[] box(String type, byte[] content) {
        return concat(ints(8 + content.length), type.getBytes(StandardCharsets.US_ASCII), content);
    }

    private static byte[] fullBox(String type, int flags, byte[] content) {
        return box(type, concat(ints(flags & 0xFFFFFF), content));
    }

    private static byte[] ints(int... values) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(out);
        try {
            for (int value : values) {
                data.writeInt(value);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static byte[] shorts(int... values) {
        byte[] out = new byte[values.length * 2];
        for (int i = 0; i < values.length; i++) {
            out[2 * i] = (byte) (values[i] >> 8);
            out[2 * i + 1] = (byte) values[i];
        }
        return out;
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    /** A 64 x 64 PNG of one colour, the colour taken from the name so that pictures differ. */
    static byte[] png(String name) {
        int hash = name.hashCode();
        // Mid-range colours: dark enough for white text, light enough for black outlines.
        int r = 60 + (hash & 0x7F), g = 60 + ((hash >> 8) & 0x7F), b = 60 + ((hash >> 16) & 0x7F);
        int size = 64;
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0; y < size; y++) {
            int row = y * (1 + size * 3);
            for (int x = 0; x < size; x++) {
                raw[row + 1 + 3 * x] = (byte) r;
                raw[row + 2 + 3 * x] = (byte) g;
                raw[row + 3 + 3 * x] = (byte) b;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] buffer = new byte[raw.length + 64];
        int length = deflater.deflate(buffer);
        deflater.end();
        byte[] idat = new byte[length];
        System.arraycopy(buffer, 0, idat, 0, length);
        byte[] ihdr = concat(ints(size, size), new byte[]{8, 2, 0, 0, 0});
        return concat(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'}, chunk("IHDR", ihdr), chunk("IDAT", idat),
                chunk("IEND", new byte[0]));
    }

    /** A one-page PDF that shows its file name. */
    static byte[] pdf(String name) {
        String text = "BT /F1 24 Tf 72 720 Td (" + name.replaceAll("[()\\\\]", "") + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xrefAt = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xrefAt).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }

    private static byte[] chunk(String type, byte[] data) {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        return concat(ints(data.length), typeBytes, data, ints((int) crc.getValue()));
    }
}
