// Stand-in for AndroidPdfViewer's PDFView. It renders nothing (the PDF renderer is not rebuilt); it
// records the settings it was given, and load() opens at the default page when the document file can
// be read (isRecycled() is false from then on).
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.io.File;

public class PDFView extends View {

    private int currentPage;
    private boolean swipeVertical = true;
    private boolean recycled = true;

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public boolean isSwipeVertical() {
        return swipeVertical;
    }

    public boolean isRecycled() {
        return recycled;
    }

    public class Configurator {

        private final File file;
        private int defaultPage = 0;
        private boolean swipeHorizontal = false;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator swipeHorizontal(boolean swipeHorizontal) {
            this.swipeHorizontal = swipeHorizontal;
            return this;
        }

        public void load() {
            PDFView.this.swipeVertical = !swipeHorizontal;
            if (file == null || !file.canRead()) {
                Log.e("PDFView", "Cannot open document " + file);
                PDFView.this.recycled = true;
                return;
            }
            PDFView.this.currentPage = defaultPage;
            PDFView.this.recycled = false;
        }
    }
}
