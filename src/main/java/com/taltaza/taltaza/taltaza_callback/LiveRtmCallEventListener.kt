package com.taltaza.taltaza.taltaza_callback

import com.taltaza.taltaza.bean.common.LiveModel
import io.agora.rtm.LocalInvitation
import io.agora.rtm.RemoteInvitation

/**
 * The live room's listener on RtmManager for PK invitations between anchors (RTM call
 * invitations carrying a LiveModel). Every method does nothing unless overridden.
 */
interface LiveRtmCallEventListener {
    /** The invitation sent could not be delivered; [errorCode] from RTM. */
    fun onLocalInvitationFailure(localInvitation: LocalInvitation?, errorCode: Int) {}

    /** The invited anchor accepted; [response] is their answer (the channel). */
    fun onLocalInvitationAccepted(localInvitation: LocalInvitation, response: String) {}

    /** The invited anchor refused. */
    fun onLocalInvitationRefused(localInvitation: LocalInvitation?, response: String?) {}

    fun onRemoteInvitationFailure(remoteInvitation: RemoteInvitation?) {}

    /** Another anchor invites this one; [liveModel] is the invitation's content. */
    fun onRemoteInvitationReceived(liveModel: LiveModel?, remoteInvitation: RemoteInvitation?) {}

    fun onRemoteInvitationRefused(remoteInvitation: RemoteInvitation?) {}

    fun onRemoteInvitationCanceled(remoteInvitation: RemoteInvitation?) {}

    /** Accepting the invitation succeeded. */
    fun onRemoteInvitationAccepted(remoteInvitation: RemoteInvitation) {}
}
