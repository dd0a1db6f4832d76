/*
 * Writes a PDF from a list of image files byte by byte, then opens or shares it through intents.
 * createPDF runs writePDF on a new thread and posts the result to the main looper. writePDF writes
 * the catalog, the page tree and three objects per image (page, content stream, image), recording
 * each object's byte offset through CountingOutputStream so it can end with the cross-reference
 * table. readJPEG supplies each image as JPEG bytes, and readFrame reads its size and component
 * count from the JPEG header, which set the page size and colour space.
 */
package com.tortato.imagestopdf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Makes a PDF of images, one page per image at the image's size, written directly: a JPEG page is
 * embedded as it is (DCTDecode); any other image is encoded to JPEG first. PDFs go to the "PDF"
 * folder on external storage and are opened or shared through the app's FileProvider.
 */
public class PDFEngine {
    private static PDFEngine instance;
    /**
     * Bound to the main looper so listener callbacks run on the UI thread whichever thread calls
     * createPDF.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized PDFEngine getInstance() {
        if (instance == null) {
            instance = new PDFEngine();
        }
        return instance;
    }

    private static File getPDFFolder() {
        return new File(Environment.getExternalStorageDirectory(), "PDF");
    }

    /**
     * Writes the PDF in the background, then reports the file and its page count on the main
     * thread; (null, 0) when there are no images or writing fails.
     */
    public void createPDF(final Context context, final List<File> files, final CreatePDFListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File pdf = null;
                // An empty list writes no file and reports (null, 0).
                if (!files.isEmpty()) {
                    getPDFFolder().mkdirs();
                    // The millisecond timestamp keeps PDFs made within the same second from
                    // sharing a name.
                    pdf = new File(getPDFFolder(), "PDF_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".pdf");
                    try {
                        writePDF(files, pdf);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Removes the partly written file so a failed run leaves nothing behind.
                        pdf.delete();
                        pdf = null;
                    }
                }
                final File result = pdf;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The page count is the number of input files, since writePDF makes
                        // exactly one page per file.
                        listener.onPDFGenerated(result, result == null ? 0 : files.size());
                    }
                });
            }
        }).start();
    }

    /**
     * True while the PDF of that name exists and no image is newer than it.
     */
    public boolean checkIfPDFExists(List<File> files, String name) {
        File pdf = new File(getPDFFolder(), name);
        if (!pdf.exists()) {
            return false;
        }
        for (File file : files) {
            // Any image modified after the PDF makes it stale; with an empty list an existing PDF
            // counts as current.
            if (file.lastModified() > pdf.lastModified()) {
                return false;
            }
        }
        return true;
    }

    public void openPDF(Context context, File pdfFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(getUri(context, pdfFile), "application/pdf");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "Open PDF"));
    }

    public void sharePDF(Context context, File pdfFile) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/pdf");
        intent.putExtra(Intent.EXTRA_STREAM, getUri(context, pdfFile));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "Share PDF"));
    }

    private static Uri getUri(Context context, File file) {
        // FileProvider only grants URIs for an authority declared in the manifest, so the provider
        // there must use the package name plus ".provider"; the read-permission flags on the
        // intents let the chosen app open the file.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }

    private static void writePDF(List<File> files, File pdf) throws IOException {
        int n = files.size();
        // Object numbers: 1 catalog, 2 page tree, then 3 + 3i, 4 + 3i and 5 + 3i for image i's
        // page, content and image. Index 0 stays unused, matching the free entry the xref table
        // starts with; two images use objects 3 to 8 and an array of 9.
        long[] offsets = new long[3 + 3 * n];
        CountingOutputStream out = new CountingOutputStream(new BufferedOutputStream(new FileOutputStream(pdf)));
        try {
            out.text("%PDF-1.4\n%\u00e2\u00e3\u00cf\u00d3\n");
            // Each offset is the byte count before the object's first line, which is what its xref
            // entry must hold.
            offsets[1] = out.count;
            out.text("1 0 obj\n<< /Type /Catalog /Pages 2 0 R >>\nendobj\n");
            StringBuilder kids = new StringBuilder();
            for (int i = 0; i < n; i++) {
                kids.append(3 + 3 * i).append(" 0 R ");
            }
            offsets[2] = out.count;
            out.text("2 0 obj\n<< /Type /Pages /Kids [" + kids + "] /Count " + n + " >>\nendobj\n");
            for (int i = 0; i < n; i++) {
                byte[] jpeg = readJPEG(files.get(i));
                int[] frame = readFrame(jpeg);
                int w = frame[0], h = frame[1];
                // One component maps to gray, four to CMYK, anything else to RGB.
                String colorSpace = frame[2] == 1 ? "/DeviceGray" : frame[2] == 4 ? "/DeviceCMYK" : "/DeviceRGB";
                int page = 3 + 3 * i, content = page + 1, image = page + 2;
                // An image XObject is drawn into the unit square, so the cm matrix scales it to w
                // by h and the image fills a page of its own pixel size; for 640 x 400 this is "q
                // 640 0 0 400 0 0 cm /Im0 Do Q", 30 bytes, the /Length written below.
                String draw = "q " + w + " 0 0 " + h + " 0 0 cm /Im0 Do Q";
                offsets[page] = out.count;
                out.text(page + " 0 obj\n<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + w + " " + h + "] /Resources << /XObject << /Im0 "
                        + image + " 0 R >> >> /Contents " + content + " 0 R >>\nendobj\n");
                offsets[content] = out.count;
                out.text(content + " 0 obj\n<< /Length " + draw.length() + " >>\nstream\n" + draw + "\nendstream\nendobj\n");
                offsets[image] = out.count;
                out.text(image + " 0 obj\n<< /Type /XObject /Subtype /Image /Width " + w + " /Height " + h + " /ColorSpace " + colorSpace
                        + " /BitsPerComponent 8 /Filter /DCTDecode /Length " + jpeg.length + " >>\nstream\n");
                // The JPEG goes in unchanged and the DCTDecode filter has the reader decode it, so
                // /Length is the JPEG's byte count.
                out.write(jpeg);
                out.text("\nendstream\nendobj\n");
            }
            long xref = out.count;
            // Entries are numbered from 0, so the count is offsets.length; entry 0 heads the free
            // list with generation 65535.
            out.text("xref\n0 " + offsets.length + "\n0000000000 65535 f \n");
            for (int i = 1; i < offsets.length; i++) {
                // Each entry is exactly 20 bytes, a ten-digit offset, generation, type and a
                // two-character line end, as the fixed-width xref format requires.
                out.text(String.format(Locale.US, "%010d 00000 n \n", offsets[i]));
            }
            // startxref holds the byte where "xref" begins, so a reader can find the table from
            // the end of the file.
            out.text("trailer\n<< /Size " + offsets.length + " /Root 1 0 R >>\nstartxref\n" + xref + "\n%%EOF\n");
        } finally {
            // Closing flushes the buffered stream; the finally closes the file even when an image
            // fails.
            out.close();
        }
    }

    /**
     * The file's bytes when it is a JPEG, else the image encoded as JPEG.
     */
    private static byte[] readJPEG(File file) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
        } finally {
            in.close();
        }
        byte[] data = bytes.toByteArray();
        // Data starting with FF D8, the JPEG start-of-image marker, is passed through without
        // re-encoding.
        if (data.length > 2 && (data[0] & 0xFF) == 0xFF && (data[1] & 0xFF) == 0xD8) {
            return data;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            throw new IOException("Not an image: " + file);
        }
        bytes.reset();
        // Anything else Android can decode is re-encoded as JPEG at quality 90; undecodable data
        // throws above.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        bitmap.recycle();
        return bytes.toByteArray();
    }

    /**
     * Width, height and colour components from the JPEG's start-of-frame marker.
     */
    private static int[] readFrame(byte[] jpeg) throws IOException {
        // Starts after the two-byte start-of-image marker and walks segment by segment; each
        // segment's big-endian length counts itself but not its two marker bytes, hence the step
        // of 2 + length.
        int i = 2;
        // The i + 9 bound keeps every header read inside the array; reaching it without a frame,
        // or hitting a non-marker byte, ends in the exception.
        while (i + 9 < jpeg.length) {
            if ((jpeg[i] & 0xFF) != 0xFF) {
                break;
            }
            int marker = jpeg[i + 1] & 0xFF;
            // Extra FF bytes are fill between segments, so the walk advances one byte at a time.
            if (marker == 0xFF) {
                i++;
                continue;
            }
            // C0 to CF are start-of-frame markers apart from C4, C8 and CC. The frame header holds
            // precision, height, width and component count: FF C0 00 11 08 01 90 02 80 03 gives
            // height 400, width 640 and 3 components, returned as {640, 400, 3}.
            if (marker >= 0xC0 && marker <= 0xCF && marker != 0xC4 && marker != 0xC8 && marker != 0xCC) {
                return new int[]{((jpeg[i + 7] & 0xFF) << 8) | (jpeg[i + 8] & 0xFF),
                        ((jpeg[i + 5] & 0xFF) << 8) | (jpeg[i + 6] & 0xFF), jpeg[i + 9] & 0xFF};
            }
            i += 2 + (((jpeg[i + 2] & 0xFF) << 8) | (jpeg[i + 3] & 0xFF));
        }
        throw new IOException("No JPEG frame found");
    }

    private static class CountingOutputStream extends FilterOutputStream {
        /**
         * Bytes written so far; writePDF reads it as each object's offset.
         */
        long count;

        CountingOutputStream(OutputStream out) {
            super(out);
        }

        @Override
        public void write(int b) throws IOException {
            out.write(b);
            count++;
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            // Writes the block in one call instead of FilterOutputStream's byte-by-byte default;
            // its write(byte[]) also lands here, so each byte is counted once.
            out.write(b, off, len);
            count += len;
        }

        void text(String s) throws IOException {
            // ISO-8859-1 turns each char below 256 into one byte, so the header's high characters
            // stay single bytes and counts match offsets.
            write(s.getBytes("ISO-8859-1"));
        }
    }
}
