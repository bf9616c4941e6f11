// Stand-in for Epic Fight's damage source: a copy of a source plus tags added at run time.
package yesman.epicfight.world.damagesource;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;

public class EpicFightDamageSource extends DamageSource {
    private final Set<TagKey<DamageType>> runtimeTags = new HashSet<>();

    public EpicFightDamageSource(DamageSource source) {
        super(source.typeHolder(), source.m_7640_(), source.m_7639_());
    }

    public EpicFightDamageSource addRuntimeTag(TagKey<DamageType> tag) {
        runtimeTags.add(tag);
        return this;
    }

    @Override
    public boolean m_269533_(TagKey<DamageType> tag) {
        return runtimeTags.contains(tag) || super.m_269533_(tag);
    }
}
