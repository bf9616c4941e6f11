// Stand-in for Xaero's minimap waypoint visibility.
package xaero.common.minimap.waypoints;

public enum WaypointVisibilityType {
    LOCAL
}
