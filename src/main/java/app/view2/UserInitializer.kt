/*
 * Fills in missing client ids in PrefUser, then starts the SDK modules, so initModules runs with
 * both ids set.
 */
package app.view2

import tortafen.octomobsdk.TortaFen
import tortafen.octomobsdk.shared.PrefUser
import java.util.UUID

class UserInitializer(private val mob: TortaFen) {


    fun initialize() {

        with(PrefUser) {

            // fall back to an all-zero advertising id when none is known
            if ( adverstingClientId.isNullOrBlank()) {
                adverstingClientId = "00000000-0000-0000-0000-000000000000"
            }

            // A new random UUID is made only when none is stored, so later calls keep the same id.
            if ( internalClientId.isNullOrBlank()) {
                internalClientId =
                    UUID.randomUUID().toString()
            }

        }



        mob.initModules()



    }



}
