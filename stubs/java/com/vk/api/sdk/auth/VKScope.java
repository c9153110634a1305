// Stand-in for the VK SDK's com.vk.api.sdk.auth.VKScope (not served here): the access rights a
// login asks for (only those the project uses).
package com.vk.api.sdk.auth;

public enum VKScope {
    WALL, PHOTOS, EMAIL, OFFLINE
}
