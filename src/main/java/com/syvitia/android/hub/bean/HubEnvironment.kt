/*
 * Defines four backend environments, each pairing an integer code with an API host and a web host.
 * getEnvByCode maps a code back to its entry and throws NoSuchElementException for an unknown code
 * such as 5.
 */
package com.syvitia.android.hub.bean

enum class HubEnvironment(val code: Int, val hubHost: String, val webHost: String, val desc: String) {
    DEV(1, "http://10.0.3.153:8000", "http://community-dev.example", "开发环境"),
    TEST(2, "http://10.0.3.153:8000","http://community-test.example", "测试环境"),
    PRE(3, "https://api-pre.example","https://community-pre.example", "预生产环境"),
    RELEASE(4, "https://api.example", "https://community.example", "正式环境");

    companion object{
        fun getEnvByCode(code: Int): HubEnvironment{
            return values().first {
                it.code == code
            }
        }
    }
}
