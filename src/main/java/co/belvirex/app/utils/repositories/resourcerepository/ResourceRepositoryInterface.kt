/*
 * Abstracts string-resource lookup behind an interface so that another implementation can be
 * substituted.
 */
package co.belvirex.app.utils.repositories.resourcerepository

import androidx.annotation.StringRes

interface ResourceRepositoryInterface {
    fun getString(@StringRes resId: Int, vararg arguments: Any): String
}
