/*
 * Makes Linkify send every matched link to one fixed URL. transformUrl ignores both the match and
 * the matched text and returns the stored url.
 */
package com.obmelio.jp.newremote.view.main.netusb.alexa;

import android.text.util.Linkify;

import java.util.regex.Matcher;

class UrlTransformFilter implements Linkify.TransformFilter {

    final AlexaTutorialView urlSource;
    final String url;

    UrlTransformFilter(AlexaTutorialView urlSource, String url) {
        this.urlSource = urlSource;
        this.url = url;
    }

    @Override
    public String transformUrl(Matcher match, String url) {
        return this.url;
    }
}
