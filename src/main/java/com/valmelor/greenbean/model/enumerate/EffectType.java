package com.valmelor.greenbean.model.enumerate;

/**
 * 效果类型
 */
public enum EffectType {
	
	/**
	 * 禁用
	 */
	Stop (0),
    
    /**
     * 编辑特效: 火 0x3
     */
    Fire (3),

    /**
     * 编辑特效: 脉动 0x4
     */
    Pulsing (4),
    
    /**
     * 编辑特效: 故障灯泡 0x5
     */
    FaultyBulb (5),
    
    /**
     * 编辑特效: 频闪 0x6
     */
    Strobe (6),
    
    /**
     * 编辑特效: 闪电 0x7
     */
    Lightning (7),

    /**
     * 编辑特效: 烟花 0x9
     */
    Fireworks (9),

    /**
     * 编辑特效: 电视 0xa
     */
    TV (10),

    /**
     * 编辑特效: 派对 0xb
     */
    Party (11),

    /**
     * 编辑特效: 信标 0xc
     */
    Beacon (12),

    /**
     * 编辑特效: 焊接 0xd
     */
    Welding (13),

    /**
     * 编辑特效: 爆炸 0xe
     */
    Explosion (14),

    /**
     * 编辑特效: SOS 0xf
     */
    SOS (15),
    
    /**
     * 编辑特效: CCT 追赶 0x13
     */
    CCTChase (19);

    /**
     * Effect code, matching the hex in each comment. Codes have gaps (1, 2, 8 and 16 to 18 have no
     * constant), so mapping to codes must use getValue(), not ordinal().
     */
    private final int value;

    EffectType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
