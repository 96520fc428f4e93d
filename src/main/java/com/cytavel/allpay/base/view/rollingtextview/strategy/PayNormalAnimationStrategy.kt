package com.cytavel.allpay.base.view.rollingtextview.strategy

/**
 * 收银台金额滚动: every changed character rolls in the one given direction.
 */
class PayNormalAnimationStrategy(override val direction: Direction = Direction.SCROLL_DOWN) : CharOrderStrategy
