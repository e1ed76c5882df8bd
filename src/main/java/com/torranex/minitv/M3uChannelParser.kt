package com.torranex.minitv

private val extinfAttribute = Regex("""([\w-]+)="([^"]*)"""")

/**
 * Reads an M3U playlist. Each #EXTINF entry and the URL line after it become a server; entries
 * with the same name become one Channel with several servers, which takes the first entry's id,
 * logo and group. #KODIPROP and #EXTVLCOPT lines before the URL give that entry's server its DRM
 * and headers.
 */
internal fun parseM3uChannels(body: String): List<Channel> {
    val byName = LinkedHashMap<String, Channel>()
    var entry: Channel? = null
    for (rawLine in body.lineSequence()) {
        val line = rawLine.trim()
        val current = entry
        when {
            line.isEmpty() -> Unit
            line.startsWith("#EXTINF", ignoreCase = true) -> {
                val matches = extinfAttribute.findAll(line).toList()
                val attributes = matches.associate { it.groupValues[1].lowercase() to it.groupValues[2] }
                // The name follows the first comma after the last quoted attribute.
                val name = line.substring(matches.lastOrNull()?.range?.endInclusive?.plus(1) ?: 0).substringAfter(',', "").trim()
                    .ifEmpty { attributes["tvg-name"].orEmpty() }
                entry = Channel(
                    id = attributes["tvg-id"].orEmpty(),
                    name = name,
                    logoUrl = attributes["tvg-logo"].orEmpty(),
                    category = attributes["group-title"]?.ifBlank { null } ?: "All"
                )
            }
            current == null -> Unit
            line.startsWith("#KODIPROP:inputstream.adaptive.license_type=", ignoreCase = true) -> {
                val type = line.substringAfter('=').trim().lowercase()
                entry = current.copy(
                    drmScheme = when {
                        "clearkey" in type -> "clearkey"
                        "widevine" in type -> "widevine"
                        else -> type
                    }
                )
            }
            line.startsWith("#KODIPROP:inputstream.adaptive.license_key=", ignoreCase = true) -> {
                val value = line.substringAfter('=').trim()
                // A clearkey license is given as keyId:key in hex; anything else is a license URL.
                entry = if (!value.startsWith("http", ignoreCase = true) && value.contains(':')) {
                    current.copy(keyId = value.substringBefore(':'), key = value.substringAfter(':'))
                } else {
                    current.copy(drmLicense = value)
                }
            }
            line.startsWith("#EXTVLCOPT:http-user-agent=", ignoreCase = true) ->
                entry = current.copy(headers = current.headers + ("User-Agent" to line.substringAfter('=').trim()))
            line.startsWith("#EXTVLCOPT:http-referrer=", ignoreCase = true) ->
                entry = current.copy(headers = current.headers + ("Referer" to line.substringAfter('=').trim()))
            line.startsWith("#") -> Unit
            else -> {
                val server = StreamServer(
                    url = line,
                    drmScheme = current.drmScheme,
                    drmLicense = current.drmLicense,
                    keyId = current.keyId,
                    key = current.key,
                    headers = current.headers
                )
                val existing = byName[current.name]
                byName[current.name] = existing?.copy(servers = existing.servers + server)
                    ?: Channel(id = current.id, name = current.name, logoUrl = current.logoUrl, category = current.category,
                        servers = listOf(server))
                entry = null
            }
        }
    }
    return byName.values.toList()
}
