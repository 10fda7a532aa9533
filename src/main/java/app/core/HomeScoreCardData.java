package app.core;

import com.dr.avl.entity.info.VirusEntity;
import com.ixvidex.security.view.card.model.BaseHomeCardData;

/** The scan's level and problem count. */
public class HomeScoreCardData extends BaseHomeCardData {
    public final VirusEntity.SecurityLevel level;
    public final int problemCount;

    public HomeScoreCardData(VirusEntity.SecurityLevel level, int problemCount) {
        this.level = level;
        this.problemCount = problemCount;
    }

    @Override
    public HomeCardType getType() {
        return HomeCardType.ScoreCard;
    }
}
