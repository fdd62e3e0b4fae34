/*
 * Loads a firmware file once, in the constructor. A file that starts with ':' is converted from
 * Intel HEX to a flat image, and the image is then sliced into 16-byte parts for sending. The
 * checksum is computed from the image on each call.
 */
package com.valmelor.greenbean.model;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

/**
 * A downloaded firmware file as the bytes to send: an Intel HEX file is turned into its binary
 * image (gaps filled with 0xFF), any other file is taken as binary. The image is cut into
 * PARTITION_SIZE-byte parts, one data frame each.
 */
public class OTAFileModel {

    public static final int PARTITION_SIZE = 16;

    private final byte[] fileBytes;
    private final List<byte[]> partitionBytes = new ArrayList<>();

    public OTAFileModel(File file) {
        byte[] bytes;
        try {
            // Only IOException is caught. A bad hex digit throws NumberFormatException, and a line
            // shorter than its length byte claims throws StringIndexOutOfBoundsException; both
            // leave the constructor.
            bytes = readFile(file);
        } catch (IOException e) {
            // A read failure gives an empty image, so there are no parts and getCheckSum returns
            // 0.
            bytes = new byte[0];
        }
        fileBytes = bytes;
        // The last part may be short, e.g. a 40-byte image gives parts of 16, 16 and 8 bytes.
        for (int i = 0; i < fileBytes.length; i += PARTITION_SIZE) {
            partitionBytes.add(Arrays.copyOfRange(fileBytes, i, Math.min(fileBytes.length, i + PARTITION_SIZE)));
        }
    }

    public byte[] getFileBytes() {
        return fileBytes;
    }

    public int getFileSize() {
        return fileBytes.length;
    }

    public List<byte[]> getPartitionBytes() {
        return partitionBytes;
    }

    /**
     * Sum of all image bytes, low 16 bits.
     */
    public int getCheckSum() {
        int sum = 0;
        for (byte b : fileBytes) sum += b & 0xFF;
        // Bytes are added as unsigned values, e.g. 0xFF and 0x02 sum to 257. The mask keeps the
        // low 16 bits, so a sum of 0x10005 gives 5.
        return sum & 0xFFFF;
    }

    private static byte[] readFile(File file) throws IOException {
        byte[] raw = Files.readAllBytes(file.toPath());
        // An empty file, or one that does not start with ':', is returned as it is, as binary.
        if (raw.length == 0 || raw[0] != ':') return raw;
        return parseIntelHex(raw);
    }

    private static byte[] parseIntelHex(byte[] raw) throws IOException {
        TreeMap<Long, byte[]> records = new TreeMap<>();
        long base = 0;
        try (InputStream in = new java.io.ByteArrayInputStream(raw);
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.US_ASCII))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty()) continue;
                // 11 characters is the shortest record: the colon, length, address, type and
                // checksum with no data.
                if (line.charAt(0) != ':' || line.length() < 11) throw new IOException("Bad HEX line: " + line);
                int length = Integer.parseInt(line.substring(1, 3), 16);
                int address = Integer.parseInt(line.substring(3, 7), 16);
                int type = Integer.parseInt(line.substring(7, 9), 16);
                byte[] data = new byte[length];
                for (int i = 0; i < length; i++) {
                    data[i] = (byte) Integer.parseInt(line.substring(9 + i * 2, 11 + i * 2), 16);
                }
                if (type == 0x00) {
                    // Records are keyed by absolute address so the TreeMap keeps them sorted; a
                    // second record at the same address replaces the first.
                    records.put(base + address, data);
                } else if (type == 0x01) {
                    break;
                } else if (type == 0x02) {
                    // Type 2 gives a segment shifted left by 4 bits, e.g. 0x1000 sets base
                    // 0x10000.
                    base = (long) (((data[0] & 0xFF) << 8) | (data[1] & 0xFF)) << 4;
                } else if (type == 0x04) {
                    // Type 4 gives the upper 16 address bits, e.g. 0x0800 sets base 0x08000000.
                    // Record types other than 0, 1, 2 and 4 are skipped.
                    base = (long) (((data[0] & 0xFF) << 8) | (data[1] & 0xFF)) << 16;
                }
            }
        }
        if (records.isEmpty()) return new byte[0];
        long start = records.firstKey();
        long end = start;
        for (java.util.Map.Entry<Long, byte[]> entry : records.entrySet()) {
            end = Math.max(end, entry.getKey() + entry.getValue().length);
        }
        // The image runs from the lowest address to the furthest record end. For example, 16 bytes
        // at 0x100 and 4 bytes at 0x120 give a 36-byte image, with 0x110 to 0x11F left as 0xFF.
        byte[] image = new byte[(int) (end - start)];
        Arrays.fill(image, (byte) 0xFF);
        for (java.util.Map.Entry<Long, byte[]> entry : records.entrySet()) {
            System.arraycopy(entry.getValue(), 0, image, (int) (entry.getKey() - start), entry.getValue().length);
        }
        return image;
    }
}
