// Stand-in for gRPC's connectivity state.
package u1;

public enum s_2 { IDLE, CONNECTING, READY, TRANSIENT_FAILURE, SHUTDOWN }
