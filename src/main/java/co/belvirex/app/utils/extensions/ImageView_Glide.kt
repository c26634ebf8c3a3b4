/*
 * Glide image loading for ImageView. Each public overload picks a request manager, either from the
 * view itself or from a given fragment, activity, context or manager. It passes that manager, a
 * URL, an optional listener and an optional placeholder to one private builder. That builder adds
 * the placeholder and listener only when present, then starts the load into the view. The
 * overloads differ only in owner and in whether the placeholder drawable is used.
 */
package co.belvirex.app.utils.extensions

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView

import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment

import co.belvirex.app.R
import co.belvirex.app.modules.base.BaseActivity

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target

private fun ImageView.setImage(
    owner: RequestManager,
    url: String?,
    listener: (() -> Unit)? = null,
    @DrawableRes placeholder: Int? = null
) {

    // Without a placeholder the builder passes through unchanged, so Glide's defaults apply.
    owner.load(url)
        .let { requestBuilder ->
            placeholder?.let { requestBuilder.apply(RequestOptions().placeholder(it)) } ?: requestBuilder
        }
        .let { requestBuilder ->
            if (listener != null) {
                // The listener runs once the load either fails or succeeds, so callers can react
                // to completion whatever the outcome.
                requestBuilder.listener(
                    object : RequestListener<Drawable?> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable?>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            listener()
                            // Returning false lets Glide still update the target as usual after a
                            // failure.
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: Target<Drawable?>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            listener()
                            // False lets Glide set the loaded drawable on the view as usual.
                            return false
                        }
                    }
                )
            } else {
                requestBuilder
            }
        }
        .into(this)
}

/**
 * Glide.with(this) binds the request to the lifecycle of whatever hosts this view.
 */
fun ImageView.setUrlWithListener(url: String?, listener: (() -> Unit)?) = setImage(
    owner = Glide.with(this),
    url = url,
    listener = listener,
    placeholder = R.drawable.placeholder
)

fun ImageView.setUrlWithListenerNoPlaceholder(url: String?, listener: (() -> Unit)?) = setImage(
    owner = Glide.with(this),
    url = url,
    listener = listener
)

fun ImageView.setUrlWithOwner(owner: Fragment, url: String?) = setImage(
    owner = Glide.with(owner),
    url = url,
    listener = null,
    placeholder = R.drawable.placeholder
)

fun ImageView.setUrlWithOwner(owner: RequestManager, url: String?) = setImage(
    owner = owner,
    url = url,
    listener = null,
    placeholder = R.drawable.placeholder
)

/**
 * Here the placeholder is optional and defaults to none.
 */
fun ImageView.setUrlWithOwner(
    owner: Activity,
    url: String?,
    @DrawableRes placeholder: Int? = null
) = setImage(
    owner = Glide.with(owner),
    url = url,
    listener = null,
    placeholder = placeholder
)

fun ImageView.setUrlWithOwnerNoPlaceholder(owner: RequestManager, url: String?) = setImage(
    owner = owner,
    url = url,
    listener = null,
    placeholder = null
)

fun ImageView.setUrlWithOwner(owner: Context, url: String?) = setImage(
    owner = Glide.with(owner),
    url = url,
    listener = null,
    placeholder = R.drawable.placeholder
)

fun ImageView.setUrlWithOwnerNoPlaceholder(owner: Fragment, url: String?) = setImage(
    owner = Glide.with(owner),
    url = url,
    listener = null,
    placeholder = null
)

/**
 * No placeholder argument is passed, so the default null applies and none is shown.
 */
fun ImageView.setUrlWithOwnerNoPlaceholder(owner: BaseActivity, url: String?) = setImage(
    owner = Glide.with(owner),
    url = url,
    listener = null
)
