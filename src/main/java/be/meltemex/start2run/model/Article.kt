/*
 * Gson-mapped article: id, texts and url, plus an Image and a nested Category read from the
 * main_category key.
 */
package be.meltemex.start2run.model

import com.google.gson.annotations.SerializedName

/**
 * A coaching article.
 */
data class Article(
    @SerializedName("id") val id: Int,
    @SerializedName("title") val title: String,
    @SerializedName("excerpt") val excerpt: String,
    @SerializedName("url") val url: String,
    @SerializedName("image") val image: Image,
    @SerializedName("main_category") val mainCategory: Category
) {
    /**
     * Holds only the category id and name.
     */
    data class Category(
        @SerializedName("id") val id: Int,
        @SerializedName("name") val name: String
    )
}
