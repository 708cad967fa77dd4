/*
 * Stand-in for PdfDocument of PdfiumAndroid (com.shockwave.pdfium), which cannot be used here: its
 * renderer is native pdfium. The document is handed on to Apache PDFBox instead: it is opened with
 * PDDocument, its pages are rendered with PDFRenderer into android Bitmaps, and its information
 * dictionary and outline give Meta and the Bookmark tree. PDFView opens and renders through it.
 */
package com.shockwave.pdfium;

import android.graphics.Bitmap;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.AnnotationFilter;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PdfDocument {

    private static final AnnotationFilter NO_ANNOTATIONS = new AnnotationFilter() {
        @Override
        public boolean accept(PDAnnotation annotation) {
            return false;
        }
    };

    private final PDDocument document;
    private final PDFRenderer renderer;
    private final AnnotationFilter allAnnotations;

    private PdfDocument(PDDocument document) {
        this.document = document;
        this.renderer = new PDFRenderer(document);
        this.allAnnotations = renderer.getAnnotationsFilter();
    }

    /** Used by PDFView. */
    public static PdfDocument open(File file) throws IOException {
        return new PdfDocument(PDDocument.load(file));
    }

    /** Used by PDFView. */
    public int getPageCount() {
        return document.getNumberOfPages();
    }

    /**
     * Used by PDFView: the page drawn widthPx pixels wide (at 72 dpi when widthPx is 0), with or
     * without its annotations.
     */
    public Bitmap renderPage(int pageIndex, int widthPx, boolean annotations) throws IOException {
        PDPage page = document.getPage(pageIndex);
        PDRectangle box = page.getCropBox();
        float pageWidth = page.getRotation() % 180 == 0 ? box.getWidth() : box.getHeight();
        float scale = widthPx > 0 ? widthPx / pageWidth : 1f;
        renderer.setAnnotationsFilter(annotations ? allAnnotations : NO_ANNOTATIONS);
        BufferedImage image = renderer.renderImage(pageIndex, scale);
        int w = image.getWidth();
        int h = image.getHeight();
        int[] pixels = image.getRGB(0, 0, w, h, null, 0, w);
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /** Used by PDFView. */
    public Meta getMeta() {
        PDDocumentInformation info = document.getDocumentInformation();
        Meta meta = new Meta();
        meta.title = info.getTitle();
        meta.author = info.getAuthor();
        meta.subject = info.getSubject();
        meta.keywords = info.getKeywords();
        meta.creator = info.getCreator();
        meta.producer = info.getProducer();
        // The dates as the PDF writes them, e.g. D:20170102030405+08'00'.
        meta.creationDate = info.getCustomMetadataValue("CreationDate");
        meta.modDate = info.getCustomMetadataValue("ModDate");
        return meta;
    }

    /** Used by PDFView: the outline's top-level entries, each with its children. */
    public List<Bookmark> getTableOfContents() throws IOException {
        PDDocumentOutline outline = document.getDocumentCatalog().getDocumentOutline();
        if (outline == null) {
            return new ArrayList<Bookmark>();
        }
        return readBookmarks(outline);
    }

    private List<Bookmark> readBookmarks(PDOutlineNode node) throws IOException {
        List<Bookmark> bookmarks = new ArrayList<Bookmark>();
        for (PDOutlineItem item : node.children()) {
            Bookmark bookmark = new Bookmark();
            bookmark.title = item.getTitle();
            PDPage page = item.findDestinationPage(document);
            bookmark.pageIdx = page != null ? document.getPages().indexOf(page) : -1;
            bookmark.children = readBookmarks(item);
            bookmarks.add(bookmark);
        }
        return bookmarks;
    }

    /** Used by PDFView. */
    public void close() throws IOException {
        document.close();
    }

    public static class Meta {
        String title;
        String author;
        String subject;
        String keywords;
        String creator;
        String producer;
        String creationDate;
        String modDate;

        public String getTitle() {
            return title;
        }

        public String getAuthor() {
            return author;
        }

        public String getSubject() {
            return subject;
        }

        public String getKeywords() {
            return keywords;
        }

        public String getCreator() {
            return creator;
        }

        public String getProducer() {
            return producer;
        }

        public String getCreationDate() {
            return creationDate;
        }

        public String getModDate() {
            return modDate;
        }
    }

    /** One outline entry; its page index is -1 when its destination is not a page of the document. */
    public static class Bookmark {
        String title;
        long pageIdx;
        List<Bookmark> children;

        public String getTitle() {
            return title;
        }

        public long getPageIdx() {
            return pageIdx;
        }

        public boolean hasChildren() {
            return !children.isEmpty();
        }

        public List<Bookmark> getChildren() {
            return children;
        }
    }
}
