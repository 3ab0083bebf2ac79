package jobs

import ixvelio.app.remove.network.model.EraseObjectResponse
import ixvelio.app.remove.network.model.MaskObject
import ixvelio.app.remove.network.model.ScanObjectResponse
import ixvelio.app.remove.network.model.TextDetectionResponse
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/** The backend's API, a Retrofit service created by the app's Koin module. A null part is left out. */
interface AppJobConfig {
    /** Finds the objects of the session's image or of the uploaded preview. */
    @Multipart
    @POST("scan")
    suspend fun scanWithLanguage(
        @Part("language") language: String,
        @Part("session_id") sessionId: String?,
        @Part originalPreviewImage: MultipartBody.Part?,
    ): ScanObjectResponse

    /** Finds text. */
    @Multipart
    @POST("text")
    suspend fun scan(@Part("session_id") sessionId: String?, @Part originalPreviewImage: MultipartBody.Part?): TextDetectionResponse

    /** Finds wires. */
    @Multipart
    @POST("wire")
    suspend fun detectWire(@Part("session_id") sessionId: String?, @Part originalPreviewImage: MultipartBody.Part?): TextDetectionResponse

    /** Erases the masked parts of the session's image or of the uploaded one. */
    @Multipart
    @POST("erase")
    suspend fun erase(
        @Part("session_id") sessionId: String,
        @Part("original_session_id") originalSessionId: String?,
        @Part("invoke_sd") invokeSd: Boolean,
        @Part originalPreviewImage: MultipartBody.Part?,
        @Part maskBase: MultipartBody.Part?,
        @Part maskBrush: MultipartBody.Part?,
        @Part maskText: MultipartBody.Part?,
        @Part maskWire: MultipartBody.Part?,
        @Part("mask_objects") maskObjects: List<MaskObject>?,
    ): EraseObjectResponse

    /** The uploaded image with its background made transparent, as a PNG. */
    @Multipart
    @POST("remove-background")
    suspend fun removeBackground(@Part image: MultipartBody.Part): ResponseBody

    /** Registers this device, in the order SendDeviceInfo passes its values. */
    @FormUrlEncoded
    @POST("register-device")
    suspend fun registerDevice(
        @Field("device_id") deviceId: String,
        @Field("platform") platform: String,
        @Field("manufacturer") manufacturer: String,
        @Field("country") country: String,
        @Field("build_time") buildTime: Long,
        @Field("phone_name") phoneName: String,
        @Field("os_version") osVersion: String,
        @Field("language") language: String,
        @Field("version_code") versionCode: Int,
        @Field("app_version") appVersion: String,
    )
}
