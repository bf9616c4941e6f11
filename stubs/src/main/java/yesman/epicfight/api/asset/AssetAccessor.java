// Stand-in for Epic Fight's asset accessor: a handle to a loaded client asset.
package yesman.epicfight.api.asset;

public interface AssetAccessor<O> {
    O get();
}
