/*
 * Renders an HTML fragment in a web view using the app's title and body fonts and the current
 * theme's text colour. Content comes from the htmlContent styled attribute at construction or from
 * setHtmlContent. When the input is a full document, only its body is kept; the result is wrapped
 * in a new document whose style block declares the font faces and colours, and is loaded against
 * the app's asset folder. If any step throws, the exception is reported and the raw input is
 * loaded without styles.
 */
package com.fenvaza.mallcomm.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.webkit.WebSettings;

import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.Helpers.DeviceUtils;
import com.fenvaza.mallcomm.MallcommApplication;

public class WebContentView extends NoHorizontallScrollWebView
{
    private String htmlContent;

    /**
     * Delegates to setHtmlContent; webView must not be null.
     */
    public static void applyHtml(WebContentView webView, String htmlContent)
    {
        webView.setHtmlContent(htmlContent);
    }

    public WebContentView(Context context, AttributeSet attrs)
    {
        // A defStyle of 0 means no default style attribute is applied.
        this(context, attrs, 0);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public WebContentView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        if (attrs != null)
        {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WebContentView);

            if (a.hasValue(R.styleable.WebContentView_htmlContent))
            {
                String content = a.getString(R.styleable.WebContentView_htmlContent);

                if (content != null)
                {
                    setHtmlContent(content);
                }
            }
            a.recycle();
        }

        // Update the WebSettings
        WebSettings webSettings = this.getSettings();
        // JavaScript and DOM storage are enabled for the loaded content; utf-8 is the fallback
        // encoding for pages that declare none.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
    }

    public String getHtmlContent()
    {
        return htmlContent;
    }

    public void setHtmlContent(String htmlContent)
    {
        // Null input does nothing, so the previous content stays shown and stored.
        if (htmlContent != null)
        {
            try
            {
                // Grab the body portion only
                if (htmlContent.contains("<html>"))
                {
                    // Only the exact text "<html>" marks a full document; an opening tag with
                    // attributes sends the input down the fragment path and it is wrapped whole.
                    int startIndex = htmlContent.indexOf("<body");
                    int endIndex = htmlContent.indexOf("</body>");

                    // The body starts after the '>' that closes the opening tag, so a tag with
                    // attributes matches too. Only lower-case tags match; if either is missing,
                    // indexOf returns -1 and an exception is thrown, which falls through to the
                    // catch below.
                    if (startIndex < 0 || endIndex < 0)
                    {
                        throw new StringIndexOutOfBoundsException("Body tags not found");
                    }
                    // Example: for "<html><body class='a'>Hi</body></html>", "<body" is at 6, its
                    // '>' at 21 and "</body>" at 24, so substring(22, 24) gives "Hi".
                    this.htmlContent = htmlContent.substring(htmlContent.indexOf('>', startIndex) + 1, endIndex);
                }
                else
                {
                    this.htmlContent = htmlContent;
                }

                // Font URLs for the web content
                String titleFontUrl = MallcommApplication.getStringResource(R.string.font_web_title);
                // Relative font URLs resolve against the asset base URL passed to
                // loadDataWithBaseURL below.
                String bodyFontUrl = MallcommApplication.getStringResource(R.string.font_web_body);

                // We want to load fonts from the file system.
                String fontFaceTitle = "@font-face { font-family: 'AppFF title'; src: url('" + titleFontUrl + "');}";
                String fontFaceBody = "@font-face { font-family: 'AppFF body'; src: url('" + bodyFontUrl + "');}";

                String htmlStyle = "html, body {padding:0; margin:0; background-color:transparent;}";

                // Themes are checked in this order and the first match wins; with no match, the
                // style keeps no text colour.
                if (DeviceUtils.isNavyTheme())
                {
                    htmlStyle = "html, body {padding:0; margin:0; background-color:transparent;color:#103A5B;}";
                }
                else if (DeviceUtils.isTaupeTheme())
                {
                    htmlStyle = "html, body {padding:0; margin:0; background-color:transparent;color:#8B847C;}";
                }
                else if (DeviceUtils.isGreyTheme() || DeviceUtils.isSlateTheme() || DeviceUtils.isStoneTheme())
                {
                    htmlStyle = "html, body {padding:0; margin:0; background-color:transparent;color:#666666;}";
                }
                else if (DeviceUtils.isIndigoTheme())
                {
                    htmlStyle = "html, body {padding:0; margin:0; background-color:transparent;color:#150F4D;}";
                }

                String bodyStyle = "body{font-family:'AppFF body'}";

                // A body font whose URL contains this name also gets a fixed size and line height.
                if (bodyFontUrl.contains("English1766-Regular"))
                {
                    bodyStyle = "body{font-family:'AppFF body'; font-size:14px; line-height: 125%;}";
                }

                // Rules follow in this order: both font faces, headings and x-title elements in
                // the uppercase title font, the html/body rule, then the body font rule.
                String html5Style = fontFaceTitle + fontFaceBody + "h1, h2, h3, h4, h5, h6, x-title {font-family:'AppFF title'; text-transform: uppercase;}" + htmlStyle + bodyStyle;

                // The field now holds the whole wrapped document, so getHtmlContent returns that
                // rather than the input.
                this.htmlContent = "<html><head><style>" + html5Style + "</style></head><body>" + this.htmlContent + "</body></html>";

                setBackgroundColor(Color.TRANSPARENT);
                // The asset base URL lets relative font and resource URLs load from the app's
                // assets.
                loadDataWithBaseURL("file:///android_asset/", this.htmlContent, "text/html", "UTF-8", null);
            }
            catch (Exception e)
            {
                // The fallback uses the original parameter, not the field, so the untouched input
                // is loaded without the style block or a base URL.
                MallcommApplication.reportException(e);
                setBackgroundColor(Color.TRANSPARENT);
                loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null);
            }
        }
    }

}
