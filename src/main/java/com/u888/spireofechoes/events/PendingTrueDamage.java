package com.u888.spireofechoes.events;

/** Internal: pending Artisan's Loop bonus tagged to a victim, awaiting the next damage event. */
record PendingTrueDamage(float amount, long tick) {}
