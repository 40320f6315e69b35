/*
 * Turns a video XML node into a tappable icon widget whose tap opens a full-screen player activity
 * with the node's source path.
 */
package com.telnevel.main.parser;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import app.util.JsBridgeHelper;
import app.xml.BaseNodeParser;

import com.telnevel.main.android.VideoActivity;
import com.telnevel.main.javascript.JsIcon;
import com.telnevel.main.ui.ImageComponent;
import com.telnevel.main.ui.Page;
import com.telnevel.main.ui.XmlWidget;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;

/**
 * Builds &lt;video src="..."/&gt;: an icon showing the video's picture, where the image loader can
 * take one from the file, on a black box. A tap plays the video full screen in VideoActivity,
 * which takes src as it is: an http(s) URL is downloaded first, a bare name is an asset, and any
 * other path is on external storage.
 */
public class VideoParser extends BaseNodeParser {

    @Override
    public XmlWidget build(final Page page, XmlWidget parent, Element node) {
        // The widget is defined as an Icon backed by JsIcon, and parseInto then applies the node's
        // shared attributes to it before the video-specific setup below.
        ImageComponent video = (ImageComponent) JsBridgeHelper.defineOnView(page, "Icon", JsIcon.class);
        super.parseInto(video, parent, node);
        final String src = node.attributeValue("src");
        // Without an image view nothing is styled or made clickable, but the widget is still
        // returned.
        if (video.getImageView() != null) {
            video.getImageView().setBackgroundColor(Color.BLACK);
            // A missing or blank src leaves the black box with no click handler, so tapping it
            // does nothing.
            if (StringUtils.isNotBlank(src)) {
                video.getImageView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(page.getActivity(), VideoActivity.class);
                        // The path is trimmed so stray whitespace in the attribute does not change
                        // how the player reads it.
                        intent.putExtra("videoPath", src.trim());
                        page.getActivity().startActivity(intent);
                    }
                });
            }
        }
        return video;
    }
}
