package unnamed

import io.agora.rtm.LocalInvitation
import io.agora.rtm.RemoteInvitation

/**
 * The 1-to-1 call screens' listener on RtmManager (setEventListener): told when the call
 * invitation was accepted, on the caller's side and on the callee's side. Distinct from the live
 * rooms' PK listener (LiveRtmCallEventListener), which RtmManager keeps separately.
 */
interface CallInvitationListener {
    /** Caller side: the callee accepted; [response] is the channel to join. */
    fun onLocalInvitationAccepted(localInvitation: LocalInvitation, response: String)

    /** Callee side: accepting the invitation succeeded. */
    fun onRemoteInvitationAccepted(remoteInvitation: RemoteInvitation)
}
