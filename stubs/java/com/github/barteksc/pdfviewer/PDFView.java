// Stand-in for AndroidPdfViewer's PDFView. It renders nothing (the PDF renderer is not rebuilt);
// load() logs an error when the document file cannot be read.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.io.File;

public class PDFView extends View {

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public class Configurator {

        private final File file;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int defaultPage) {
            return this;
        }

        public Configurator swipeHorizontal(boolean swipeHorizontal) {
            return this;
        }

        public void load() {
            if (file == null || !file.canRead()) {
                Log.e("PDFView", "Cannot open document " + file);
            }
        }
    }
}
