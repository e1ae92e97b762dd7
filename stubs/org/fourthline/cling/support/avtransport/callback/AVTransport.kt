/* Stand-in for cling's AVTransport actions (see org/fourthline/cling/android/AndroidUpnpService.kt). */
package org.fourthline.cling.support.avtransport.callback

import org.fourthline.cling.controlpoint.ActionCallback
import org.fourthline.cling.model.meta.Service

/** Gives the renderer the address (and title metadata) of the media to play. */
open class SetAVTransportURI(val service: Service, val uri: String, val metadata: String?) : ActionCallback()

/** Starts playback of the given address. */
open class Play(val service: Service) : ActionCallback()

/** Stops playback. */
open class Stop(val service: Service) : ActionCallback()
