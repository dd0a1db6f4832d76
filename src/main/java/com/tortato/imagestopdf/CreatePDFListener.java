package com.tortato.imagestopdf;

import java.io.File;

/**
 * CreatePDFListener is notified when a PDF file has been generated.
 *
 */
public interface CreatePDFListener {
    /**
     * Receives the generated file and its page count.
     */
    void onPDFGenerated(File file, int pageCount);
}
