/*
 * Body sending a list of email addresses as the JSON array "email_addresses".
 */
package be.meltemex.start2run.api.model

import com.google.gson.annotations.SerializedName

data class SaveContactsRequest(
    @SerializedName("email_addresses") val emailAddresses: List<String>
)
