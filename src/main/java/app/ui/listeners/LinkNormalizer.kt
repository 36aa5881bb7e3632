/*
 * Turns a raw address into a link string by adding a scheme.
 */
package app.ui.listeners

enum class LinkNormalizer : (String) -> String {
    EMAIL {
        override fun invoke(input: String): String {
            return "mailto:$input"
        }
    },
    URL {
        override fun invoke(input: String): String {
            val isHttp = input.startsWith("http://")
            return if (isHttp) input else if (input.startsWith("https://")) input else "https://$input"
        }
    }
}
