/*
 * Wraps description HTML into a page for display. formatCustomHtml rewrites links to https and
 * wraps the content in a head with a viewport tag and stylesheet, plus a div using the configured
 * font. It then prepends a style block and a script block built from the theme options in
 * BelvirexConfiguration. Theme options are read again on every call, so changed settings apply to
 * the next page that is formatted.
 */
package co.belvirex.app.utils.helpers

import co.belvirex.app.models.settings.ThemeOptions
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.extensions.orFalse

object HtmlHelper {

    private fun getThemeOptions(): ThemeOptions? {
        return BelvirexConfiguration.settings?.themeOptions
    }

    private fun getRawCssCode(): String {
        return getThemeOptions()?.css.orEmpty()
    }

    private fun getRawJsCode(): String {
        return getThemeOptions()?.javascript.orEmpty()
    }

    /**
     * Unless vertical media is allowed, this forces auto height so that media scaled to the page
     * width keep their aspect ratio; a missing theme counts as not allowed.
     */
    private fun getMediaHeightCss(): String {
        return if (getThemeOptions()?.hasVerticalMediaInDescription.orFalse()) {
            ""
        } else {
            "height:auto !important"
        }
    }

    private fun getCssCode(): String {
        // Theme CSS comes last inside the style block, so it can override the defaults placed
        // before it.
        return "<style>*{ font-family: 'Oswald' !important } ul{padding-left:17px} img,iframe,video{max-width:100%; ${getMediaHeightCss()}} p{font-size:14px !important} p,h1,h2,h3,h4,h5{font-weight: 200 !important; text-align:left !important}a,a *{text-decoration:none; underline:none; border:none;} ${getRawCssCode()}</style>"
    }

    private fun getJsCode(): String = "<script>${getRawJsCode()}</script>"

    fun formatCustomHtml(htmlCode: String): String {

        val fixedHttpRequests = createSecureHtml(htmlCode)

        var finalHtmlCode = "<head><link rel='stylesheet' type='text/css' href='WebView.css'><meta name='viewport' content='width=device-width, initial-scale=1'></head>"
            .plus("<div style='font-family:${BelvirexConfiguration.fontTheme}' id='description-wrapper'>").plus(fixedHttpRequests).plus("</div>")



        // The style and script blocks end up ahead of the head markup.
        finalHtmlCode = getCssCode()
            .plus(getJsCode())
            .plus(finalHtmlCode)
        return finalHtmlCode
    }

    fun createSecureHtml(htmlCode: String): String {
        return htmlCode.replace("http://", "//")
            .replace("https://", "//")
            .replace("//", "https://")
    }

}
