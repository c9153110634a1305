/*
 * Declares the Retrofit endpoints of the SDK's backend and, in the companion, the entry point that
 * hands callers a ready client. A caller passes a host prefix and a callback; invoke launches a
 * coroutine on the main dispatcher, takes a one-permit semaphore and checks token expiry. An
 * expiring refresh token is renewed first, and an expiring game session may set off a game data
 * request. Otherwise the shared retrofit field is rebuilt for the prefix plus TortaFen's base URL
 * and its API is passed to the callback.
 */
package network

import api.interceptor.ErrorInterceptor
import api.interceptor.SignatureInterceptor
import app.auth.GameDataRequest
import app.config.AuthDataResponse
import app.links.LocaleResponse
import app.links.Translation
import app.server.ChangeServerRequest
import app.user.BillingSessionResponse
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import network.billing.BillingTransitRequest
import network.billing.PaymentApiRequest
import network.billing.PurchaseRecord
import network.billing.PurchaseVerifyRequest
import api.request2.EntranceRequest
import api.request2.LevelUpRequest
import network.pushtoken.PushTokenUpdateRequest
import api.request.SwitchLangRequest
import api.request.SocialLoginRequest
import api.request.RegisterRequest
import api.request.SendLangRequest
import network.zendesk.ZendeskTicketUpdateRequest
import tortafen.octomobsdk.TortaFen
import tortafen.octomobsdk.features.auth.Auth
import tortafen.octomobsdk.network.response.auth.AuthResponse
import tortafen.octomobsdk.network.response.billing.Pack
import tortafen.octomobsdk.network.response.gamedata.GameDataResponse
import tortafen.octomobsdk.shared.PrefGame
import tortafen.octomobsdk.shared.PrefSession
import tortafen.sdk.util.thenApi
import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Every method returns a Deferred from the coroutine call adapter; Response<Void> results expose
 * only the HTTP status and headers, with no body parsed.
 */
interface TortaFenApi {
    @POST("/mobile/!secured!{platform}/!secured!{bundle}/login")
    fun login(
        @Path("platform") platform: String, @Body registerRequest: RegisterRequest,
        @Path("bundle") appId: String
    ): Deferred<AuthResponse>

    @POST("/mobile/!secured!{platform}/!secured!{bundle}/guest")
    fun guestLogin(
        @Path("platform") platform: String?,
        @Path("bundle") appId: String?, @Body lang: SendLangRequest?
    ): Deferred<AuthResponse>

    @POST("/mobile/!secured!{platform}/!secured!{bundle}/register")
    fun register(
        @Path("platform") platform: String?,
        @Body registerRequest: RegisterRequest?, @Path("bundle") appId: String?
    ): Deferred<AuthResponse>

    @POST(
        "/mobile/!secured!{platform}/!secured!{bundle}/external_auth/!secured!{game_platform}/!secured!{app_id}"
    )
    fun externalAuth(
        @Path("platform") platform: String?,
        @Body registerRequest: SocialLoginRequest?,
        @Path("game_platform") gamePlatform: String?,
        @Path("app_id") gameAppId: String?,
        @Path("bundle") bundle: String?
    ): Deferred<AuthResponse>

    /**
     * Sends lastModified as the standard If-Modified-Since header, so the server may reply that
     * nothing changed; the result maps the JSON object's keys to Translation values.
     */
    @GET("/translations")
    fun getTranslations(@Header("If-Modified-Since") lastModified: String): Deferred<Map<String, Translation>>

    @GET("/platforms/{platform}/apps/{app_id}")
    fun getGameData(
        @Path("platform") platform: String,
        @Path("app_id") appGUID: String
    ): Deferred<GameDataResponse>

    @GET("/platforms/!secured!{platform}/apps/!secured!{app_id}/locale")
    fun getLocale(
        @Path("platform") platform: String,
        @Path("app_id") appGUID: String, @Query("locale") locale: String?
    ): Deferred<LocaleResponse>

    @POST("/platforms/{platform}/apps/{app_id}/switch-lang")
    fun switchLanguage(
        @Path("platform") platform: String,
        @Path("app_id") appGUID: String, @Body lang: SwitchLangRequest?
    ): Deferred<LocaleResponse>

    /**
     * Kotlin default arguments are evaluated at each call, so an omitted platform takes the
     * current PrefGame.storeName and an omitted body a fresh BillingTransitRequest; gameGUID has
     * no default and must be named when the others are skipped.
     */
    @POST("/platforms/{platform}/games/{game_id}/payments/sessions")
    fun createPaymentSession(
        @Path("platform") platform: String = PrefGame.storeName,
        @Body billingSessionRequest: BillingTransitRequest = BillingTransitRequest(),
        @Path("game_id") gameGUID: Long
    ): Deferred<BillingSessionResponse>

    @POST("/platforms/{platform}/apps/{app_id}/payments/pingback")
    fun billingPingback(
        @Path("platform") platform: String,
        @Body billingPingVerificationRequest: PurchaseVerifyRequest,
        @Path("app_id") gameAppId: String
    ): Deferred<Response<Void>>

    @POST("/payment-sessions/{pay_session_id}/transactions")
    fun submitTransaction(
        @Body request: PaymentApiRequest?,
        @Path("pay_session_id") paySessionId: String?
    ): Deferred<PurchaseRecord>

    @GET("/api/game-users/{game_user_guid}/packs")
    fun getPacks(
        @Path("game_user_guid") game_user_guid: Long,
        @Query("session_key") game_session_key: String?
    ): Deferred<MutableList<Pack>>

    @POST("/platforms/{platform}/games/{game_id}/heartbeat")
    fun sendHeartbeat(@Path("platform") platform: String, @Path("game_id") gameGuid: String): Deferred<Response<Void>>

    /**
     * Both defaults read PrefGame at call time; the refresh token travels in the path, and the
     * AuthResponse returned is what invoke passes to saveToPref.
     */
    @POST("/mobile/{platform}/{bundle}/token/refresh/{refresh_token}")
    fun refreshToken(
        @Path("platform") platform: String = PrefGame.storeName,
        @Path("refresh_token") refreshToken: String,
        @Path("bundle") bundle: String = PrefGame.gameBundle
    ): Deferred<AuthResponse>

    /**
     * Defaults fill the path and session key from PrefSession, a null gameSessionKey becoming an
     * empty session_key value, so only levelUpRequest must be given.
     */
    @POST("/platforms/{platform}/game-users/{game_user_guid}/level")
    fun updateLevel(
        @Path("platform") platform: String = PrefGame.storeName,
        @Path("game_user_guid") gameUserGuid: String = PrefSession.gameUserGUID.toString(),
        @Query("session_key") sessionKey: String = PrefSession.gameSessionKey ?: "",
        @Body levelUpRequest: LevelUpRequest
    ): Deferred<Response<Void>>

    @POST("/platforms/{platform}/apps/{app_id}/games/{game_id}/select-server")
    fun selectServer(
        @Path("platform") platform: String,
        @Path("app_id") gameAppId: String,
        @Path("game_id") gameCoreUid: String,
        @Body request: ChangeServerRequest
    ): Deferred<GameDataResponse>

    @POST("/platforms/{platform}/game-users/{game_user_guid}/nickname")
    fun changeNickname(
        @Path("platform") platform: String,
        @Path("game_user_guid") userGuid: String,
        @Body request: EntranceRequest
    ): Deferred<Response<Void>>

    @POST("/support/mobile")
    fun submitSupportTicket(@Body zendeskTicketUpdateRequest: ZendeskTicketUpdateRequest): Deferred<Any>

    @POST("/platforms/!secured!{platform}/apps/!secured!{app_id}/push_token")
    fun registerPushToken(
        @Path("platform") platform: String?,
        @Path("app_id") appId: String?,
        @Body request: PushTokenUpdateRequest
    ): Deferred<Any>

    @POST("/")
    fun postEncoded(@Query("e") base64: String): Deferred<Any>

    @GET("/platforms/!secured!{platform}/apps/!secured!{bundle}/keys")
    fun getKeys(@Path("platform") platform: String?, @Path("bundle") appId: String?): Deferred<AuthDataResponse>

    companion object {
        // Shared client that each invoke branch replaces before use; Volatile makes a rebuilt
        // instance visible across threads, and the initial value has no domain appended.
        @Volatile
        private var retrofit: Retrofit = buildRetrofit("https://auth.")
        // True when a game session exists and the seconds since its last refresh exceed gameExp
        // minus a 60-second margin; e.g. gameExp 3600, refreshed at 1000 and now 4550 gives 3550 >
        // 3540, so it counts as expiring.
        private fun isSessionExpiring(): Boolean {
            return PrefSession.gameSessionKey != null && Date().time / 1000 - PrefSession.lastGameSessionRefreshedInSecs > PrefSession.gameExp - 60
        }

        // Same test for the refresh token against exp and lastAuthTokenRefreshedInSecs; with no
        // refresh token stored it is always false, which keeps the later non-null assertion from
        // failing.
        private fun isRefreshTokenExpiring(): Boolean {
            return PrefSession.refreshToken != null && Date().time / 1000 - PrefSession.lastAuthTokenRefreshedInSecs > PrefSession.exp - 60
        }

        // Builds a client with 30-second connect and read timeouts and Gson conversion; OkHttp
        // runs application interceptors in the order added, so the error and signature
        // interceptors see requests already carrying the game headers but not yet the
        // Authorization header.
        private fun buildRetrofit(baseUrl: String): Retrofit {
            return Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(CoroutineCallAdapterFactory())
                .client(
                    OkHttpClient.Builder()
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .followRedirects(true)
                        .followSslRedirects(true)
                        .addInterceptor(GameHeadersInterceptor())
                        .addInterceptor(ErrorInterceptor())
                        .apply {
                            addInterceptor(SignatureInterceptor())
                            // Whether the bearer interceptor is attached is decided once per build
                            // from the token stored at that moment, so a client built while no
                            // token is stored sends no Authorization header until rebuilt.
                            if (!PrefSession.authToken.isNullOrBlank()) addInterceptor(BearerTokenInterceptor())
                        }
                        .build()
                ).build()
        }

        // One permit: a second invoke suspends at acquire until the running one releases, so the
        // expiry checks and client rebuilds of concurrent calls happen one at a time.
        private val semaphore = Semaphore(1)

        /**
         * Builds the API for [baseUrl] plus the configured domain and passes it to [api],
         * refreshing the auth token or game session first when they are about to expire.
         */
        @Synchronized
        operator fun invoke(baseUrl: String = "https://auth.", api: (TortaFenApi) -> Unit) {
            // Synchronized covers only launching this coroutine; the body runs later on the main
            // thread, so the caller returns before api is called.
            CoroutineScope(Dispatchers.Main).launch {
                semaphore.acquire()
                val finalUrl = baseUrl + TortaFen.getInstance().baseUrl
                // The refresh token check comes first, so when both are expiring only the token
                // refresh path runs in this call.
                if (isRefreshTokenExpiring()) {
                    retrofit = buildRetrofit("https://auth." + TortaFen.getInstance().baseUrl)
                    retrofit.create(TortaFenApi::class.java)
                        .refreshToken(refreshToken = PrefSession.refreshToken!!)
                        // a failed refresh frees the permit here: a 401 or 1229 reply never reaches the error lambda
                        .apply { invokeOnCompletion { if (it != null) semaphore.release() } }
                        .thenApi(
                            {
                                // Runs before the token check and rebuilds below, so they see the
                                // preferences as saveToPref leaves them.
                                it.saveToPref()
                                // The permit is freed before the nested invoke, whose own
                                // coroutine acquires it again.
                                semaphore.release()
                                // With guestRegistered already true, the client is rebuilt for
                                // finalUrl and the caller's call goes out at once.
                                if (!Auth.guestRegistered && !PrefSession.authToken.isNullOrBlank()) {
                                    Auth.guestRegistered = true
                                    // The game data request goes to the core host. Its callback
                                    // rebuilds the client for the caller's original finalUrl and
                                    // then hands it to api.
                                    invoke("https://core.", GameDataRequest(null) {
                                        retrofit = buildRetrofit(finalUrl)
                                        api(retrofit.create(TortaFenApi::class.java))
                                    })
                                } else {
                                    retrofit = buildRetrofit(finalUrl)
                                    api(retrofit.create(TortaFenApi::class.java))
                                }
                            }, { })
                } else if (isSessionExpiring()) {
                    // This callback runs the caller's call, as the game data request's completion
                    // or at once when that request was already made.
                    val runCall: (Boolean) -> Unit = {
                        retrofit = buildRetrofit(finalUrl)
                        api(retrofit.create(TortaFenApi::class.java))
                    }
                    // The permit is freed first: the nested invoke waits for it in its own
                    // coroutine.
                    semaphore.release()
                    // Setting guestRegistered before the nested call makes later calls skip the
                    // game data request while it stays true; with no stored token runCall goes at
                    // once.
                    if (!Auth.guestRegistered && !PrefSession.authToken.isNullOrBlank()) {
                        Auth.guestRegistered = true
                        // The nested invoke makes its own expiry checks with the core prefix
                        // before the game data request goes out.
                        invoke("https://core.", GameDataRequest(null, runCall))
                    } else runCall(true)
                } else {
                    retrofit = buildRetrofit(finalUrl)
                    api(retrofit.create(TortaFenApi::class.java))
                    // Released after api returns, so the permit is held only while api runs
                    // synchronously; any request it launches may still be in flight.
                    semaphore.release()
                }
            }
        }
    }
}
