/*
 * Carries the fields gathered from one social login as mutable properties, with every string
 * starting empty and both flags false, and renders them as a multi-line text block with one field
 * per line.
 */
package app.login

class LoginResultItem {
    /**
     * Being lateinit, this must be assigned before toString runs, or reading it there throws
     * UninitializedPropertyAccessException.
     */
    lateinit var platform: LoginProvider
    var result: Boolean = false
    var id: String = ""
    var name: String = ""
    var accessToken: String = ""
    var email: String = ""
    var nickname: String = ""
    var profilePicture: String = ""
    var gender: String = ""
    var thumbnailPicture: String = ""
    var emailVerified: Boolean = false
    var birthday: String = ""
    var firstName: String = ""

    override fun toString(): String {
        // Builds the text by appending one line per field in a fixed order, then a closing
        // parenthesis.
        var printString = ""
        printString += "LoginResultItem(\n"
        printString += "platform=$platform,\n"
        printString += "result=$result,\n"
        printString += "id='$id',\n"
        printString += "name='$name',\n"
        printString += "accessToken='$accessToken',\n"
        printString += "email='$email',\n"
        printString += "nickname='$nickname',\n"
        printString += "profilePicture='$profilePicture',\n"
        printString += "gender='$gender',\n"
        printString += "thumbnailPicture='$thumbnailPicture',\n"
        printString += "emailVerified=$emailVerified,\n"
        // age and ageRange are always printed empty
        printString += "age=''\n"
        printString += "birthday='$birthday',\n"
        printString += "firstName='$firstName',\n"
        printString += "ageRange=''\n"
        printString += ")"

        return printString
    }
}
