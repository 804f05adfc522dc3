/*
 * View model for items shown with a PDF download button; it turns off button grouping and response
 * links. The static binder wires the button to open the item and, for items whose file URL is an
 * image URL, shows that file on the button, downloading it first if it is not cached.
 */
package com.fenvaza.mallcomm.feed.adapter;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.Helpers.ImageLoader;
import com.fenvaza.mallcomm.auth.DocumentDownloadTask;
import com.fenvaza.mallcomm.stream.Category;
import com.fenvaza.mallcomm.stream.StreamItem;

import java.io.File;

/**
 * ViewModel for an item with a PDF download button.
 */

public class PdfViewModel extends ItemsViewModel {

    public PdfViewModel(int position, Category category, StreamItem item) {
        super(position, category, item);
    }

    public static void bindDownloadButton(LinearLayout view, PdfViewModel viewModel) {
        if (viewModel == null) {
            return;
        }

        // The layout must contain the download image view, since it is used without a null check.
        final AppCompatImageView downloadView = (AppCompatImageView) view.findViewById(R.id.download_pdf_image);
        downloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.openItem();
            }
        });

        if (viewModel.isFileAvailable()) {
            // The button's current drawable is kept so it can serve as a placeholder while the
            // file loads.
            final Drawable placeholder = downloadView.getDrawable();
            downloadView.setImageDrawable(null);
            final File pdfFile = viewModel.getFile();
            // A missing cache file starts a download through openFile, which also marks the item
            // read and tracks analytics, during binding itself.
            if (pdfFile == null || !pdfFile.exists()) {

                    viewModel.openFile(new DocumentDownloadTask.Callback(false) {
                        @Override
                        public void onFileReady(String file) {
                            ImageLoader.Request request = ImageLoader.getInstance().load(file);
                            request.placeholder(placeholder);
                            request.into(downloadView);
                        }

                        @Override
                        public void onPdfReady(Uri pdf, String attachmentTitle) {
                        }
                    });

            } else {
                // A cached file is loaded directly, with no download and no read marking.
                ImageLoader.Request request = ImageLoader.getInstance().load(pdfFile);
                request.placeholder(placeholder);
                request.into(downloadView);
            }
        }
    }


    @Override
    public boolean allowsLinks() {
        return false;
    }

    @Override
    public boolean allowsGrouping() {
        return false;
    }


}
