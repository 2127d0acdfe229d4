/*
 * Runs one fixed boolean circuit over the words of a shared CipherState, behind the BlockTransform
 * interface. The constructor keeps a reference to the state, and transform then runs a long
 * straight-line sequence of AND, OR, XOR and AND-NOT assignments, each reading state words and
 * overwriting exactly one. Only bitwise operators appear, so every bit position of the words is
 * computed independently, as if each position ran its own copy of the circuit. Results stay in the
 * state's fields, where any other holder of the same object sees them. Statement order is part of
 * the logic because words are reused as scratch.
 */
package app.ads;

/**
 * Keeps no words of its own; every value it produces is written into the CipherState passed at
 * construction, so two instances built on one state object operate on the same words.
 */
final class StateMixer2 implements BlockTransform {

	/**
	 * The state is neither copied nor checked, so a null reference is accepted here and surfaces
	 * as a NullPointerException at the first field access inside transform.
	 */
	private final CipherState state;

	StateMixer2(final CipherState state) {
		// Only the reference is stored, so the caller's CipherState and this transform see each
		// other's writes to the slice fields.
		this.state = state;
	}

	// Evaluates a fixed network of bitwise gates over the state words in place; the byte buffers are not used.
	@Override
	public final void transform(final byte[] input, final byte[] output) {
		// Evaluation order matters throughout: slice1 is written here and then rewritten from its
		// own new value, so the two steps cannot be swapped. Example over four bit positions:
		// slice1 = 0110 and slice2 = 0011 give 0101, and with slice3 = 1111 the next step yields
		// 1111 & ~0101 = 1010.
		this.state.slice1 = this.state.slice2 ^ this.state.slice1;
		this.state.slice1 = this.state.slice3 & ~this.state.slice1;
		// slice4 is XOR-updated and immediately read by the slice6 update; that read has to come
		// before slice4 is overwritten further down with slice11 & ~slice8, which discards this
		// value.
		this.state.slice4 = this.state.slice5 ^ this.state.slice4;
		this.state.slice6 = this.state.slice4 ^ this.state.slice6;
		this.state.slice7 = this.state.slice6 ^ this.state.slice7;
		// The mixed value in slice1 is passed on by XOR into slice8 and then into slice9; after
		// that slice1 and slice7 hold nothing still needed and are reused. The slice11 ^ slice8
		// step below relies on slice8 already carrying this update.
		this.state.slice1 = this.state.slice7 ^ this.state.slice1;
		this.state.slice8 = this.state.slice1 ^ this.state.slice8;
		this.state.slice9 = this.state.slice8 ^ this.state.slice9;
		// slice10 acts as a positional mask in this block: OR with it forces ones where slice10 is
		// set, and AND-NOT with it clears those positions. Example: slice10 = 1100 and slice9 =
		// 0101 give slice1 = 1101.
		this.state.slice1 = this.state.slice10 | this.state.slice9;
		this.state.slice7 = this.state.slice11 ^ this.state.slice8;
		this.state.slice12 = this.state.slice7 ^ this.state.slice12;
		this.state.slice12 &= ~this.state.slice10;
		// These two steps compute slice7 ^ (slice13 | slice7), which per bit equals slice13 &
		// ~slice7. Example: slice13 = 1010 and slice7 = 0110 give OR 1110, and XOR with 0110
		// leaves 1000; the following OR then sets the slice10 positions.
		this.state.slice6 = this.state.slice13 | this.state.slice7;
		this.state.slice6 = this.state.slice7 ^ this.state.slice6;
		this.state.slice6 = this.state.slice10 | this.state.slice6;
		// slice4 now becomes slice11 & ~slice8, so the OR with slice8 that follows equals slice11
		// | slice8. The result is masked by ~slice13 and XORed with slice8. It then stays
		// untouched in slice2 until it is XORed into the rebuilt slice12 further down.
		this.state.slice4 = this.state.slice11 & ~this.state.slice8;
		this.state.slice2 = this.state.slice4 | this.state.slice8;
		this.state.slice2 &= ~this.state.slice13;
		this.state.slice2 = this.state.slice8 ^ this.state.slice2;
		// slice14 is first XOR-updated from slice4 and folded into slice6. Only after that is it
		// reused as scratch for (slice13 | slice4) ^ slice8 masked by slice10, so the XOR into
		// slice6 must read slice14 before the reuse.
		this.state.slice14 = this.state.slice4 ^ this.state.slice14;
		this.state.slice6 = this.state.slice14 ^ this.state.slice6;
		this.state.slice14 = this.state.slice13 | this.state.slice4;
		this.state.slice14 = this.state.slice8 ^ this.state.slice14;
		this.state.slice14 = this.state.slice10 & this.state.slice14;
		// slice15 = slice7 ^ (slice4 & ~slice13) is read three times: by the new slice7, by
		// slice14 and by slice12. All three reads come before slice15 is repurposed as slice11 |
		// slice8.
		this.state.slice15 = this.state.slice4 & ~this.state.slice13;
		this.state.slice15 = this.state.slice7 ^ this.state.slice15;
		this.state.slice7 = this.state.slice10 | this.state.slice15;
		this.state.slice14 = this.state.slice15 ^ this.state.slice14;
		this.state.slice12 = this.state.slice15 ^ this.state.slice12;
		// Here slice16 is always the kept operand of an AND: a term, complemented or not, is ANDed
		// with slice16 before being XORed into its target. Where slice16 is 0, the target receives
		// only the other operand.
		this.state.slice12 = this.state.slice16 & ~this.state.slice12;
		this.state.slice12 = this.state.slice6 ^ this.state.slice12;
		// The same value is split by slice17: the AND goes to slice6 and the OR replaces slice12,
		// so the AND has to run first while slice12 still holds the value. Example: value 0110
		// with slice17 = 0011 gives 0010 for slice6 and 0111 for slice12.
		this.state.slice6 = this.state.slice17 & this.state.slice12;
		this.state.slice12 = this.state.slice17 | this.state.slice12;
		// slice18 is built as slice14 ^ (slice16 & ~(slice9 ^ (slice10 | slice11 | slice8))), with
		// slice15 holding slice11 | slice8. It is kept until the two outputs at the end of this
		// group combine it with slice17 and slice1.
		this.state.slice15 = this.state.slice11 | this.state.slice8;
		this.state.slice18 = this.state.slice10 | this.state.slice15;
		this.state.slice18 = this.state.slice9 ^ this.state.slice18;
		this.state.slice18 = this.state.slice16 & ~this.state.slice18;
		this.state.slice18 = this.state.slice14 ^ this.state.slice18;
		// slice7 becomes (slice11 | slice8) ^ slice13 XORed with its earlier slice10 | slice15
		// value; the slice19 chain consumes it below.
		this.state.slice14 = this.state.slice15 ^ this.state.slice13;
		this.state.slice7 = this.state.slice14 ^ this.state.slice7;
		// slice19 takes slice11 | slice8 in by XOR and then loses the slice10 positions. The
		// remaining terms are added only after slice16 gating, just before slice19 is merged into
		// slice6 and slice12.
		this.state.slice19 = this.state.slice15 ^ this.state.slice19;
		this.state.slice19 &= ~this.state.slice10;
		// slice15 = slice8 & ~slice11 mirrors the earlier slice4 = slice11 & ~slice8. Its reuse
		// below as slice8 & ~slice15 reduces to slice8 & slice11. For example, slice8 = 1100 and
		// slice11 = 1010 give slice15 = 0100, and then 1100 & 1011 = 1000.
		this.state.slice15 = this.state.slice8 & ~this.state.slice11;
		this.state.slice14 = this.state.slice15 & ~this.state.slice13;
		this.state.slice14 = this.state.slice4 ^ this.state.slice14;
		this.state.slice1 = this.state.slice14 ^ this.state.slice1;
		this.state.slice1 = this.state.slice16 & this.state.slice1;
		this.state.slice15 = this.state.slice8 & ~this.state.slice15;
		this.state.slice15 = this.state.slice13 | this.state.slice15;
		this.state.slice19 = this.state.slice15 ^ this.state.slice19;
		this.state.slice19 = this.state.slice16 & this.state.slice19;
		this.state.slice19 = this.state.slice7 ^ this.state.slice19;
		// slice6 collects slice19 and then slice3, while slice12, still the OR with slice17,
		// collects slice19 and is XORed into slice20, the only write to slice20 in this method.
		// slice6 is not written again, and many later steps read it.
		this.state.slice6 = this.state.slice19 ^ this.state.slice6;
		this.state.slice6 = this.state.slice3 ^ this.state.slice6;
		this.state.slice12 = this.state.slice19 ^ this.state.slice12;
		this.state.slice20 = this.state.slice12 ^ this.state.slice20;
		// slice12 is rebuilt. (slice13 | slice8) ^ slice8 equals slice13 & ~slice8, the OR adds
		// the slice10 positions, and the XOR brings in the slice2 value saved earlier. Example:
		// slice13 = 0110 and slice8 = 0011 give 0111 ^ 0011 = 0100.
		this.state.slice12 = this.state.slice13 | this.state.slice8;
		this.state.slice12 = this.state.slice8 ^ this.state.slice12;
		this.state.slice12 = this.state.slice10 | this.state.slice12;
		this.state.slice12 = this.state.slice2 ^ this.state.slice12;
		// The two outputs of this group share one shape: slice18 ^ (slice17 & slice1) is XORed
		// into slice21 and slice18 ^ (slice17 | slice1) into slice22. The AND form must be taken
		// before slice1 is overwritten by the OR form.
		this.state.slice1 = this.state.slice12 ^ this.state.slice1;
		this.state.slice12 = this.state.slice17 & this.state.slice1;
		this.state.slice12 = this.state.slice18 ^ this.state.slice12;
		this.state.slice21 = this.state.slice12 ^ this.state.slice21;
		this.state.slice1 = this.state.slice17 | this.state.slice1;
		this.state.slice1 = this.state.slice18 ^ this.state.slice1;
		this.state.slice22 = this.state.slice1 ^ this.state.slice22;
		// A separate group starts here, drawing on slice23, slice25, slice26 and slice29. The XOR
		// into slice5 must read the old slice24 before the next step replaces it with slice25 &
		// slice26.
		this.state.slice5 &= ~this.state.slice23;
		this.state.slice5 = this.state.slice24 ^ this.state.slice5;
		this.state.slice24 = this.state.slice25 & this.state.slice26;
		// slice27 and then slice28 accumulate slice24. slice28 is then selected by slice29, XORed
		// with slice5 and masked by slice3, and it waits for one more term before being folded
		// into slice47.
		this.state.slice27 = this.state.slice24 ^ this.state.slice27;
		this.state.slice28 = this.state.slice27 ^ this.state.slice28;
		this.state.slice28 = this.state.slice29 & this.state.slice28;
		this.state.slice28 = this.state.slice5 ^ this.state.slice28;
		this.state.slice28 &= this.state.slice3;
		// slice23 is split by slice24: slice23 & ~slice24 feeds slice5, which must read the old
		// slice30 before slice30 is replaced by slice23 & slice24. That AND form takes slice31, is
		// complemented against slice29 and gets slice5, and the result passes through slice32 into
		// slice33.
		this.state.slice5 = this.state.slice23 & ~this.state.slice24;
		this.state.slice5 = this.state.slice30 ^ this.state.slice5;
		this.state.slice30 = this.state.slice23 & this.state.slice24;
		this.state.slice30 = this.state.slice31 ^ this.state.slice30;
		this.state.slice30 = this.state.slice29 & ~this.state.slice30;
		this.state.slice30 = this.state.slice5 ^ this.state.slice30;
		this.state.slice32 = this.state.slice30 ^ this.state.slice32;
		this.state.slice33 = this.state.slice32 ^ this.state.slice33;
		// slice33 is a common selector for four parallel chains: slice34, slice37, slice40 and
		// slice43 are each combined with slice33 (AND or AND-NOT) and XORed with a partner word.
		// Three of the results are then XORed into slice36, slice39 and slice42. Example: slice33
		// = 1100 and slice34 = 1010 give 1100 & 0101 = 0100.
		this.state.slice34 = this.state.slice33 & ~this.state.slice34;
		this.state.slice34 = this.state.slice35 ^ this.state.slice34;
		this.state.slice36 = this.state.slice34 ^ this.state.slice36;
		this.state.slice37 = this.state.slice33 & this.state.slice37;
		this.state.slice37 = this.state.slice38 ^ this.state.slice37;
		this.state.slice39 = this.state.slice37 ^ this.state.slice39;
		this.state.slice40 = this.state.slice33 & ~this.state.slice40;
		this.state.slice40 = this.state.slice41 ^ this.state.slice40;
		this.state.slice42 = this.state.slice40 ^ this.state.slice42;
		// The fourth chain stays in slice43 and also absorbs slice25. slice43 is read much later
		// as a mask against slice31, slice40 and the slice29 terms.
		this.state.slice43 = this.state.slice33 & ~this.state.slice43;
		this.state.slice43 = this.state.slice44 ^ this.state.slice43;
		this.state.slice43 = this.state.slice25 ^ this.state.slice43;
		// slice24 is rebuilt from its current value as slice23 & ~slice24 and passed through
		// slice45. It is then complemented, ANDed with slice29 and XORed with slice46, and finally
		// added to slice28 before slice28 is folded into slice47.
		this.state.slice24 = this.state.slice23 & ~this.state.slice24;
		this.state.slice24 = this.state.slice45 ^ this.state.slice24;
		this.state.slice24 = this.state.slice29 & ~this.state.slice24;
		this.state.slice24 = this.state.slice46 ^ this.state.slice24;
		this.state.slice28 = this.state.slice24 ^ this.state.slice28;
		this.state.slice47 = this.state.slice28 ^ this.state.slice47;
		// slice28 now temporarily holds slice48 ^ slice47 and is combined with slice49. Two pairs
		// here reduce to two-operand forms: AND-then-XOR gives slice28 & ~slice49, and
		// AND-NOT-then-XOR gives slice28 | slice49.
		this.state.slice28 = this.state.slice48 ^ this.state.slice47;
		this.state.slice46 = this.state.slice49 & ~this.state.slice28;
		this.state.slice45 = this.state.slice49 & this.state.slice28;
		this.state.slice45 = this.state.slice28 ^ this.state.slice45;
		// Worked example for the OR form: slice49 = 1100 and slice28 = 1010 give 1100 & 0101 =
		// 0100, and 0100 ^ 1010 = 1110, which is 1100 | 1010. slice28 is overwritten two steps
		// later, so all its reads must come first.
		this.state.slice44 = this.state.slice49 & ~this.state.slice28;
		this.state.slice44 = this.state.slice28 ^ this.state.slice44;
		this.state.slice28 = this.state.slice50 & ~this.state.slice44;
		this.state.slice44 = this.state.slice50 ^ this.state.slice44;
		// slice40 = slice47 & ~slice48, which makes slice37 = slice47 & ~slice40 equal to slice47
		// & slice48. For slice47 = 1100 and slice48 = 1010 that is 1100 & ~0100 = 1000.
		this.state.slice40 = this.state.slice47 & ~this.state.slice48;
		this.state.slice51 = this.state.slice40 ^ this.state.slice51;
		this.state.slice41 = this.state.slice50 & ~this.state.slice51;
		this.state.slice37 = this.state.slice47 & ~this.state.slice40;
		this.state.slice38 = this.state.slice49 & ~this.state.slice37;
		this.state.slice38 = this.state.slice47 ^ this.state.slice38;
		this.state.slice37 = this.state.slice49 & ~this.state.slice37;
		// The same expression slice49 & ~slice47 is written into slice34, slice35 and slice32 so
		// that each copy can be combined differently: slice34 with slice30, slice35 with slice48
		// and slice50, and slice32 later with slice34.
		this.state.slice34 = this.state.slice49 & ~this.state.slice47;
		this.state.slice35 = this.state.slice49 & ~this.state.slice47;
		this.state.slice35 = this.state.slice48 ^ this.state.slice35;
		this.state.slice35 = this.state.slice50 | this.state.slice35;
		this.state.slice32 = this.state.slice49 & ~this.state.slice47;
		this.state.slice30 = this.state.slice48 & this.state.slice47;
		// slice52 and slice54 act as selectors in the following chains: terms are ORed with
		// slice52 or stripped of its positions, then ANDed with slice54 directly or after
		// complement. slice5 here is ((slice48 & slice47) & ~slice50) ^ slice46, ORed with
		// slice52.
		this.state.slice5 = this.state.slice30 & ~this.state.slice50;
		this.state.slice5 = this.state.slice46 ^ this.state.slice5;
		this.state.slice5 = this.state.slice52 | this.state.slice5;
		// slice34 is split by slice50: the AND-NOT form goes to slice31 and the AND form stays in
		// slice34, so the slice31 step has to read slice34 first.
		this.state.slice34 = this.state.slice30 ^ this.state.slice34;
		this.state.slice31 = this.state.slice34 & ~this.state.slice50;
		this.state.slice31 = this.state.slice51 ^ this.state.slice31;
		this.state.slice31 &= ~this.state.slice52;
		this.state.slice34 &= this.state.slice50;
		this.state.slice34 = this.state.slice53 ^ this.state.slice34;
		this.state.slice34 &= ~this.state.slice52;
		this.state.slice34 = this.state.slice41 ^ this.state.slice34;
		this.state.slice34 = this.state.slice54 & this.state.slice34;
		// slice41 = slice48 ^ (slice49 & slice30) is copied into slice53 as its AND with slice50
		// and then reduced in place to the same AND. This gives two equal words that are later
		// XORed with different terms.
		this.state.slice41 = this.state.slice49 & this.state.slice30;
		this.state.slice41 = this.state.slice48 ^ this.state.slice41;
		this.state.slice53 = this.state.slice41 & this.state.slice50;
		this.state.slice41 &= this.state.slice50;
		this.state.slice30 = this.state.slice49 & this.state.slice30;
		// slice51 = slice48 & ~slice47 feeds two slice27 variants. The first, with slice50 and
		// slice45, goes into slice5. The second, with slice49 and slice40, goes into slice28, then
		// slice55, and through slice34 into slice56.
		this.state.slice51 = this.state.slice48 & ~this.state.slice47;
		this.state.slice27 = this.state.slice50 & ~this.state.slice51;
		this.state.slice27 = this.state.slice45 ^ this.state.slice27;
		this.state.slice5 = this.state.slice27 ^ this.state.slice5;
		this.state.slice27 = this.state.slice49 & ~this.state.slice51;
		this.state.slice27 = this.state.slice40 ^ this.state.slice27;
		this.state.slice28 = this.state.slice27 ^ this.state.slice28;
		this.state.slice55 = this.state.slice28 ^ this.state.slice55;
		this.state.slice34 = this.state.slice55 ^ this.state.slice34;
		this.state.slice56 = this.state.slice34 ^ this.state.slice56;
		this.state.slice51 = this.state.slice49 & this.state.slice51;
		// slice34 is repurposed as slice47 | slice48 only after slice56 has consumed its previous
		// value. The new value feeds slice37, slice57, slice30 and slice32 in the steps that
		// follow.
		this.state.slice34 = this.state.slice47 | this.state.slice48;
		this.state.slice37 = this.state.slice34 ^ this.state.slice37;
		this.state.slice35 = this.state.slice37 ^ this.state.slice35;
		this.state.slice35 = this.state.slice52 | this.state.slice35;
		this.state.slice35 = this.state.slice44 ^ this.state.slice35;
		this.state.slice53 = this.state.slice37 ^ this.state.slice53;
		this.state.slice37 = this.state.slice49 & ~this.state.slice34;
		this.state.slice37 &= this.state.slice50;
		this.state.slice37 = this.state.slice51 ^ this.state.slice37;
		// slice31, which carries the slice50/slice52 split, now takes slice37, is complemented and
		// ANDed with slice54, and gets slice5 and finally slice23. It must absorb slice23 here,
		// before slice23 is overwritten as scratch in the slice118 block; it then acts as a mask
		// against slice43.
		this.state.slice31 = this.state.slice37 ^ this.state.slice31;
		this.state.slice31 = this.state.slice54 & ~this.state.slice31;
		this.state.slice31 = this.state.slice5 ^ this.state.slice31;
		this.state.slice31 ^= this.state.slice23;
		this.state.slice5 = this.state.slice31 & ~this.state.slice43;
		// slice57 is XOR-updated with slice34 and passed into slice41 before being reused as
		// slice40 ^ (slice49 & ~slice34). Reversing these steps would give slice41 the wrong
		// input.
		this.state.slice57 = this.state.slice34 ^ this.state.slice57;
		this.state.slice41 = this.state.slice57 ^ this.state.slice41;
		this.state.slice57 = this.state.slice49 & ~this.state.slice34;
		this.state.slice57 = this.state.slice40 ^ this.state.slice57;
		this.state.slice30 = this.state.slice34 ^ this.state.slice30;
		this.state.slice30 = this.state.slice50 & ~this.state.slice30;
		this.state.slice30 = this.state.slice46 ^ this.state.slice30;
		// slice32 receives slice34 and is then used twice as slice50 & ~slice32: once into
		// slice34, and once in place, which reads slice32 before it changes. Its chain ends in
		// slice58 through the slice54 selection and slice35.
		this.state.slice32 = this.state.slice34 ^ this.state.slice32;
		this.state.slice34 = this.state.slice50 & ~this.state.slice32;
		this.state.slice34 = this.state.slice38 ^ this.state.slice34;
		this.state.slice34 = this.state.slice52 | this.state.slice34;
		this.state.slice34 = this.state.slice30 ^ this.state.slice34;
		this.state.slice34 = this.state.slice54 & this.state.slice34;
		this.state.slice32 = this.state.slice50 & ~this.state.slice32;
		this.state.slice32 = this.state.slice57 ^ this.state.slice32;
		this.state.slice32 &= ~this.state.slice52;
		this.state.slice32 = this.state.slice41 ^ this.state.slice32;
		this.state.slice32 = this.state.slice54 & ~this.state.slice32;
		this.state.slice32 = this.state.slice35 ^ this.state.slice32;
		this.state.slice58 = this.state.slice32 ^ this.state.slice58;
		// slice32 is reused once more as (slice50 & slice47) ^ slice45, ORed with slice52 and
		// XORed with slice53. It is then combined with the saved slice34 and folded into slice59.
		this.state.slice32 = this.state.slice50 & this.state.slice47;
		this.state.slice32 = this.state.slice45 ^ this.state.slice32;
		this.state.slice32 = this.state.slice52 | this.state.slice32;
		this.state.slice32 = this.state.slice53 ^ this.state.slice32;
		this.state.slice34 = this.state.slice32 ^ this.state.slice34;
		this.state.slice59 = this.state.slice34 ^ this.state.slice59;
		// A further group starts: slice60 becomes (slice25 | slice60) ^ slice61, and the chain
		// ends by updating slice63. Most later steps in this group use slice63 as x & ~slice63, x
		// | slice63 or x ^ slice63, so this update must come before all of them.
		this.state.slice60 = this.state.slice25 | this.state.slice60;
		this.state.slice60 = this.state.slice61 ^ this.state.slice60;
		this.state.slice62 = this.state.slice60 ^ this.state.slice62;
		this.state.slice63 = this.state.slice62 ^ this.state.slice63;
		// These four steps compute slice63 ^ ((slice63 & ~slice64) & slice65), since (slice63 |
		// slice64) ^ slice64 equals slice63 & ~slice64. Example: slice63 = 1111, slice64 = 0011
		// and slice65 = 0101 give 1100, then 0100 after the AND, then 1011.
		this.state.slice62 = this.state.slice63 | this.state.slice64;
		this.state.slice62 = this.state.slice64 ^ this.state.slice62;
		this.state.slice62 = this.state.slice65 & this.state.slice62;
		this.state.slice62 = this.state.slice63 ^ this.state.slice62;
		this.state.slice60 = this.state.slice66 & ~this.state.slice63;
		this.state.slice60 = this.state.slice67 ^ this.state.slice60;
		// slice61 = slice66 ^ (slice10 & ~slice63) is split by slice68 into slice34 (AND) and
		// slice32 (AND-NOT). The two parts are disjoint and together cover slice68, and each is
		// XORed with a different term later.
		this.state.slice61 = this.state.slice10 & ~this.state.slice63;
		this.state.slice61 = this.state.slice66 ^ this.state.slice61;
		this.state.slice34 = this.state.slice68 & this.state.slice61;
		this.state.slice32 = this.state.slice68 & ~this.state.slice61;
		// slice53 = slice64 & ~((slice66 & ~slice63) & ~slice68): positions set in slice64 survive
		// unless slice66 is set there while slice63 and slice68 are both clear.
		this.state.slice53 = this.state.slice66 & ~this.state.slice63;
		this.state.slice53 &= ~this.state.slice68;
		this.state.slice53 = this.state.slice64 & ~this.state.slice53;
		this.state.slice45 = this.state.slice48 & ~this.state.slice63;
		this.state.slice45 &= ~this.state.slice47;
		this.state.slice35 = this.state.slice63 | this.state.slice69;
		this.state.slice35 = this.state.slice70 ^ this.state.slice35;
		this.state.slice41 = this.state.slice71 & ~this.state.slice63;
		this.state.slice41 = this.state.slice72 ^ this.state.slice41;
		this.state.slice41 = this.state.slice65 & ~this.state.slice41;
		// slice57 is built as slice64 & (slice60 ^ (slice68 & ~(slice11 ^ (slice67 & ~slice63)))),
		// using slice60 from just above. It later absorbs slice78 and then enters the slice32
		// value that updates slice87.
		this.state.slice57 = this.state.slice67 & ~this.state.slice63;
		this.state.slice57 = this.state.slice11 ^ this.state.slice57;
		this.state.slice57 = this.state.slice68 & ~this.state.slice57;
		this.state.slice57 = this.state.slice60 ^ this.state.slice57;
		this.state.slice57 = this.state.slice64 & this.state.slice57;
		// slice60 is reused twice: first as slice73 ^ (slice63 | slice11), which is XORed into
		// slice34, then as slice68 & ~(slice11 ^ (slice66 & ~slice63)). The second form is kept
		// until the slice62 term joins it.
		this.state.slice60 = this.state.slice63 | this.state.slice11;
		this.state.slice60 = this.state.slice73 ^ this.state.slice60;
		this.state.slice34 = this.state.slice60 ^ this.state.slice34;
		this.state.slice60 = this.state.slice66 & ~this.state.slice63;
		this.state.slice60 = this.state.slice11 ^ this.state.slice60;
		this.state.slice60 = this.state.slice68 & ~this.state.slice60;
		// slice30 = slice74 ^ (slice65 & (slice71 ^ (slice48 & ~slice63))). It has to read slice71
		// and slice74 before both are overwritten a few steps on.
		this.state.slice30 = this.state.slice48 & ~this.state.slice63;
		this.state.slice30 = this.state.slice71 ^ this.state.slice30;
		this.state.slice30 &= this.state.slice65;
		this.state.slice30 = this.state.slice74 ^ this.state.slice30;
		// slice71 becomes (slice63 | slice70) ^ slice64. slice38 reads it through an OR with
		// slice65 before slice71 itself is reduced to its AND-NOT with slice65, so the two steps
		// touching slice71 cannot be swapped.
		this.state.slice71 = this.state.slice63 | this.state.slice70;
		this.state.slice71 = this.state.slice64 ^ this.state.slice71;
		this.state.slice38 = this.state.slice65 | this.state.slice71;
		this.state.slice38 = this.state.slice74 ^ this.state.slice38;
		this.state.slice38 &= ~this.state.slice47;
		this.state.slice71 &= ~this.state.slice65;
		// slice69 is modified in place only after its original value was used in slice35 = slice70
		// ^ (slice63 | slice69). The result, complemented against slice65 and ORed with slice47,
		// later meets slice41 and slice74 on the way to slice82.
		this.state.slice69 &= ~this.state.slice63;
		this.state.slice69 = this.state.slice48 ^ this.state.slice69;
		this.state.slice69 = this.state.slice65 & ~this.state.slice69;
		this.state.slice69 = this.state.slice35 ^ this.state.slice69;
		this.state.slice69 = this.state.slice47 | this.state.slice69;
		// slice35 must read the original slice75 before slice75 is replaced by slice63 | slice75.
		// Each then takes an XOR partner (slice66 and slice67), and slice32 absorbs the second.
		this.state.slice35 = this.state.slice63 | this.state.slice75;
		this.state.slice35 = this.state.slice66 ^ this.state.slice35;
		this.state.slice46 = this.state.slice11 ^ this.state.slice63;
		this.state.slice76 = this.state.slice63 | this.state.slice76;
		this.state.slice76 = this.state.slice64 ^ this.state.slice76;
		this.state.slice75 = this.state.slice63 | this.state.slice75;
		this.state.slice75 = this.state.slice67 ^ this.state.slice75;
		this.state.slice32 = this.state.slice75 ^ this.state.slice32;
		// slice75 is reused as slice74 ^ (slice74 & ~slice63), which per bit is slice74 & slice63;
		// it is then masked by ~slice65 and ORed with slice47. Example: slice74 = 1100 and slice63
		// = 1010 give 1100 ^ 0100 = 1000.
		this.state.slice75 = this.state.slice74 & ~this.state.slice63;
		this.state.slice75 = this.state.slice74 ^ this.state.slice75;
		this.state.slice75 &= ~this.state.slice65;
		this.state.slice75 = this.state.slice47 | this.state.slice75;
		this.state.slice40 = this.state.slice10 & ~this.state.slice63;
		this.state.slice40 = this.state.slice77 ^ this.state.slice40;
		this.state.slice40 = this.state.slice68 & ~this.state.slice40;
		// slice77 = slice10 ^ slice63 is kept past its XOR into slice78, since it is read again
		// when slice46 is rebuilt from the slice68 & slice83 term.
		this.state.slice77 = this.state.slice10 ^ this.state.slice63;
		this.state.slice78 = this.state.slice77 ^ this.state.slice78;
		this.state.slice57 = this.state.slice78 ^ this.state.slice57;
		// slice74 becomes slice80 | (slice76 ^ (slice47 | (slice79 ^ (slice63 | slice74)))).
		// slice80 is ORed in last, so where slice80 is set the result is one regardless of the
		// other terms, before slice69 is XORed in.
		this.state.slice74 = this.state.slice63 | this.state.slice74;
		this.state.slice74 = this.state.slice79 ^ this.state.slice74;
		this.state.slice74 = this.state.slice47 | this.state.slice74;
		this.state.slice74 = this.state.slice76 ^ this.state.slice74;
		this.state.slice74 = this.state.slice80 | this.state.slice74;
		this.state.slice81 &= ~this.state.slice63;
		this.state.slice81 = this.state.slice11 ^ this.state.slice81;
		this.state.slice81 = this.state.slice68 & ~this.state.slice81;
		this.state.slice81 = this.state.slice46 ^ this.state.slice81;
		// slice72 takes slice63 in place and then seeds slice41, slice69 and slice74 in turn, the
		// last of which updates slice82.
		this.state.slice72 ^= this.state.slice63;
		this.state.slice41 = this.state.slice72 ^ this.state.slice41;
		this.state.slice69 = this.state.slice41 ^ this.state.slice69;
		this.state.slice74 = this.state.slice69 ^ this.state.slice74;
		this.state.slice82 = this.state.slice74 ^ this.state.slice82;
		// The same slice82 | slice22 value is written to three words so that each can later be
		// XORed with a different term: slice41 with slice88, slice69 with slice22 & slice88, and
		// slice74 with slice44 & ~slice88.
		this.state.slice74 = this.state.slice82 | this.state.slice22;
		this.state.slice69 = this.state.slice82 | this.state.slice22;
		this.state.slice41 = this.state.slice82 | this.state.slice22;
		this.state.slice72 = this.state.slice22 & ~this.state.slice82;
		// slice83 takes slice63 in place. slice68 & slice83 is then computed twice because slice46
		// changes between the two uses: first it feeds slice35 through slice64 and ~slice84, then
		// it is combined with slice77 and slice81, and both results meet in slice85.
		this.state.slice83 ^= this.state.slice63;
		this.state.slice46 = this.state.slice68 & this.state.slice83;
		this.state.slice46 = this.state.slice35 ^ this.state.slice46;
		// slice46 ^ (slice64 & ~slice46) equals slice46 | slice64. For slice46 = 0011 and slice64
		// = 0101 that is 0011 ^ 0100 = 0111.
		this.state.slice35 = this.state.slice64 & ~this.state.slice46;
		this.state.slice35 = this.state.slice46 ^ this.state.slice35;
		this.state.slice35 &= ~this.state.slice84;
		this.state.slice46 = this.state.slice68 & this.state.slice83;
		this.state.slice46 = this.state.slice77 ^ this.state.slice46;
		this.state.slice46 = this.state.slice64 & this.state.slice46;
		this.state.slice46 = this.state.slice81 ^ this.state.slice46;
		this.state.slice35 = this.state.slice46 ^ this.state.slice35;
		this.state.slice85 = this.state.slice35 ^ this.state.slice85;
		// slice83 is reduced to slice64 & ~(slice83 | slice68) and kept until slice67 and slice84
		// join it on the way to slice88.
		this.state.slice83 |= this.state.slice68;
		this.state.slice83 = this.state.slice64 & ~this.state.slice83;
		// slice35 is reused as slice62 ^ ((slice63 | slice70) & ~slice47), reading slice62 before
		// that word is rebuilt from slice66 and slice10. slice80 then clears positions, and the
		// result reaches slice26 through slice70.
		this.state.slice35 = this.state.slice63 | this.state.slice70;
		this.state.slice35 &= ~this.state.slice47;
		this.state.slice35 = this.state.slice62 ^ this.state.slice35;
		this.state.slice35 &= ~this.state.slice80;
		// The rebuilt slice62 = slice10 ^ (slice63 | slice66) is read twice: it completes slice60,
		// which then goes into slice53, and it seeds slice86 before slice64 and slice32 finish
		// that word.
		this.state.slice62 = this.state.slice63 | this.state.slice66;
		this.state.slice62 = this.state.slice10 ^ this.state.slice62;
		this.state.slice60 = this.state.slice62 ^ this.state.slice60;
		this.state.slice53 = this.state.slice60 ^ this.state.slice53;
		this.state.slice86 = this.state.slice62 ^ this.state.slice86;
		this.state.slice86 = this.state.slice64 & ~this.state.slice86;
		this.state.slice86 = this.state.slice32 ^ this.state.slice86;
		// (slice63 | slice70) ^ slice70 equals slice63 & ~slice70. slice45, which still holds
		// slice48 & ~slice63 & ~slice47, takes that in and is then ORed with slice80.
		this.state.slice32 = this.state.slice63 | this.state.slice70;
		this.state.slice32 = this.state.slice70 ^ this.state.slice32;
		this.state.slice45 = this.state.slice32 ^ this.state.slice45;
		this.state.slice45 |= this.state.slice80;
		// slice32 is now slice57 ^ (slice84 | (slice11 ^ (slice64 & ~(slice67 ^ (slice68 &
		// ~(slice63 | slice10)))))), and it updates slice87. The two steps after that must read
		// the new slice87.
		this.state.slice32 = this.state.slice63 | this.state.slice10;
		this.state.slice32 = this.state.slice68 & ~this.state.slice32;
		this.state.slice32 = this.state.slice67 ^ this.state.slice32;
		this.state.slice32 = this.state.slice64 & ~this.state.slice32;
		this.state.slice32 = this.state.slice11 ^ this.state.slice32;
		this.state.slice32 |= this.state.slice84;
		this.state.slice32 = this.state.slice57 ^ this.state.slice32;
		this.state.slice87 = this.state.slice32 ^ this.state.slice87;
		this.state.slice32 = this.state.slice42 & ~this.state.slice87;
		this.state.slice57 = this.state.slice87 ^ this.state.slice42;
		// slice67 = slice61 ^ (slice68 & ~slice63) reuses slice61, the word split by slice68
		// above. The slice83 chain it enters ends in slice88.
		this.state.slice67 = this.state.slice68 & ~this.state.slice63;
		this.state.slice67 = this.state.slice61 ^ this.state.slice67;
		this.state.slice83 = this.state.slice67 ^ this.state.slice83;
		this.state.slice83 = this.state.slice84 | this.state.slice83;
		this.state.slice83 = this.state.slice53 ^ this.state.slice83;
		this.state.slice88 = this.state.slice83 ^ this.state.slice88;
		// With slice82 and slice88 both updated, many small functions of slice82, slice88 and
		// slice22 are formed here. Several words receive identical values (slice67, slice61 and
		// slice62 all get slice53 & ~slice82), and slice61 and slice62 then diverge through
		// different XOR partners.
		this.state.slice83 = this.state.slice88 & ~this.state.slice82;
		this.state.slice53 = this.state.slice88 & ~this.state.slice22;
		this.state.slice67 = this.state.slice53 & ~this.state.slice82;
		this.state.slice61 = this.state.slice53 & ~this.state.slice82;
		this.state.slice62 = this.state.slice53 & ~this.state.slice82;
		// slice88 ^ (slice82 | slice88) equals slice82 & ~slice88. Example: slice82 = 1100 and
		// slice88 = 1010 give OR 1110, and XOR with 1010 leaves 0100.
		this.state.slice60 = this.state.slice82 | this.state.slice88;
		this.state.slice60 = this.state.slice88 ^ this.state.slice60;
		// slice46 = slice22 ^ slice88 is used for two AND-NOT copies (slice81 and slice77) and for
		// slice83 before being replaced by slice22 ^ (slice82 | slice46), so the copies must be
		// taken first.
		this.state.slice46 = this.state.slice22 ^ this.state.slice88;
		this.state.slice81 = this.state.slice46 & ~this.state.slice82;
		this.state.slice83 = this.state.slice46 ^ this.state.slice83;
		this.state.slice77 = this.state.slice46 & ~this.state.slice82;
		this.state.slice46 = this.state.slice82 | this.state.slice46;
		this.state.slice46 = this.state.slice22 ^ this.state.slice46;
		this.state.slice41 = this.state.slice88 ^ this.state.slice41;
		this.state.slice79 = this.state.slice82 | this.state.slice88;
		this.state.slice79 = this.state.slice53 ^ this.state.slice79;
		this.state.slice78 = this.state.slice88 ^ this.state.slice82;
		this.state.slice37 = this.state.slice88 & ~this.state.slice82;
		this.state.slice51 = this.state.slice88 & ~this.state.slice82;
		// slice44 = slice22 | slice88 is the base for slice72, slice55, slice62, slice51, slice53
		// and slice18 below.
		this.state.slice44 = this.state.slice22 | this.state.slice88;
		this.state.slice72 = this.state.slice44 ^ this.state.slice72;
		this.state.slice55 = this.state.slice82 | this.state.slice44;
		this.state.slice55 = this.state.slice53 ^ this.state.slice55;
		this.state.slice62 = this.state.slice44 ^ this.state.slice62;
		this.state.slice51 = this.state.slice44 ^ this.state.slice51;
		this.state.slice53 = this.state.slice44 & ~this.state.slice88;
		this.state.slice74 = this.state.slice53 ^ this.state.slice74;
		this.state.slice53 = this.state.slice82 | this.state.slice44;
		this.state.slice28 = this.state.slice82 | this.state.slice88;
		// slice27 first holds slice22 & ~slice88 for several derived words, then slice22 &
		// slice88, and finally slice88 & ~slice27, which at that point equals slice88 & ~slice22.
		// Example: slice88 = 1100 and slice22 = 1010 make the AND 1000, and 1100 & 0111 = 0100.
		this.state.slice27 = this.state.slice22 & ~this.state.slice88;
		this.state.slice1 = this.state.slice27 & ~this.state.slice82;
		this.state.slice1 = this.state.slice22 ^ this.state.slice1;
		this.state.slice37 = this.state.slice27 ^ this.state.slice37;
		this.state.slice18 = this.state.slice27 & ~this.state.slice82;
		this.state.slice18 = this.state.slice44 ^ this.state.slice18;
		this.state.slice77 = this.state.slice27 ^ this.state.slice77;
		this.state.slice27 = this.state.slice22 & this.state.slice88;
		this.state.slice81 = this.state.slice27 ^ this.state.slice81;
		this.state.slice69 = this.state.slice27 ^ this.state.slice69;
		this.state.slice61 = this.state.slice27 ^ this.state.slice61;
		this.state.slice12 = this.state.slice82 | this.state.slice27;
		this.state.slice12 = this.state.slice22 ^ this.state.slice12;
		this.state.slice27 = this.state.slice88 & ~this.state.slice27;
		// slice2 is reused as slice48 ^ (slice70 & ~slice63). It enters both slice89 and slice71,
		// and the slice71 path carries it through slice38 and slice45 into slice90.
		this.state.slice2 = this.state.slice70 & ~this.state.slice63;
		this.state.slice2 = this.state.slice48 ^ this.state.slice2;
		this.state.slice89 = this.state.slice2 ^ this.state.slice89;
		this.state.slice89 &= ~this.state.slice47;
		this.state.slice89 = this.state.slice30 ^ this.state.slice89;
		this.state.slice89 = this.state.slice80 | this.state.slice89;
		this.state.slice71 = this.state.slice2 ^ this.state.slice71;
		this.state.slice38 = this.state.slice71 ^ this.state.slice38;
		this.state.slice45 = this.state.slice38 ^ this.state.slice45;
		this.state.slice90 = this.state.slice45 ^ this.state.slice90;
		// Once slice90 is updated, slice45 becomes slice88 & ~slice90, which is read again only
		// once slice115 has been updated.
		this.state.slice45 = this.state.slice88 & ~this.state.slice90;
		this.state.slice38 = this.state.slice56 & ~this.state.slice90;
		// slice73 becomes slice66 ^ (slice73 & ~slice63) and starts the slice40 chain. slice40
		// takes slice91 before slice91 is modified in place further down, and the finished slice40
		// is paired with slice43 (OR and AND-NOT) and with slice31.
		this.state.slice73 &= ~this.state.slice63;
		this.state.slice73 = this.state.slice66 ^ this.state.slice73;
		this.state.slice40 = this.state.slice73 ^ this.state.slice40;
		this.state.slice40 = this.state.slice64 & this.state.slice40;
		this.state.slice40 = this.state.slice34 ^ this.state.slice40;
		this.state.slice40 = this.state.slice84 | this.state.slice40;
		this.state.slice40 = this.state.slice86 ^ this.state.slice40;
		this.state.slice40 ^= this.state.slice91;
		this.state.slice86 = this.state.slice43 | this.state.slice40;
		this.state.slice34 = this.state.slice40 & ~this.state.slice43;
		this.state.slice73 = this.state.slice31 | this.state.slice40;
		// slice70 is cleared wherever slice63 or slice65 is set, and then slice63 is XORed back
		// in, which per bit gives slice63 | (slice70 & ~slice65). After slice47 and slice92 it
		// meets slice35 and updates slice26.
		this.state.slice70 &= ~this.state.slice63;
		this.state.slice70 &= ~this.state.slice65;
		this.state.slice70 = this.state.slice63 ^ this.state.slice70;
		this.state.slice70 = this.state.slice47 | this.state.slice70;
		this.state.slice70 = this.state.slice92 ^ this.state.slice70;
		this.state.slice35 = this.state.slice70 ^ this.state.slice35;
		this.state.slice26 = this.state.slice35 ^ this.state.slice26;
		// slice35 = slice76 ^ ((slice64 ^ (slice48 & ~slice63)) & ~slice65), using slice76 as set
		// to slice64 ^ (slice63 | slice76) earlier. It joins slice75 and slice89 to update
		// slice93, which is then ORed with slice6.
		this.state.slice35 = this.state.slice48 & ~this.state.slice63;
		this.state.slice35 = this.state.slice64 ^ this.state.slice35;
		this.state.slice35 &= ~this.state.slice65;
		this.state.slice35 = this.state.slice76 ^ this.state.slice35;
		this.state.slice75 = this.state.slice35 ^ this.state.slice75;
		this.state.slice89 = this.state.slice75 ^ this.state.slice89;
		this.state.slice93 = this.state.slice89 ^ this.state.slice93;
		this.state.slice89 = this.state.slice93 | this.state.slice6;
		// A new group starts from slice25, slice94, slice95, slice96 and slice3, and it updates
		// slice97. slice97 is then combined repeatedly with slice99, slice102, slice103, slice100
		// and slice104, selected by slice54 and slice101.
		this.state.slice94 &= ~this.state.slice25;
		this.state.slice94 = this.state.slice95 ^ this.state.slice94;
		this.state.slice94 = this.state.slice3 & this.state.slice94;
		this.state.slice94 = this.state.slice96 ^ this.state.slice94;
		this.state.slice97 = this.state.slice94 ^ this.state.slice97;
		this.state.slice94 = this.state.slice98 ^ this.state.slice97;
		// slice97 & ~slice99 is split by slice54: the AND goes to slice95 and the AND-NOT form
		// stays in slice96, so slice95 must be taken first. slice96 then gets slice100 and
		// slice101 before the slice76 term joins.
		this.state.slice96 = this.state.slice97 & ~this.state.slice99;
		this.state.slice95 = this.state.slice54 & this.state.slice96;
		this.state.slice96 = this.state.slice54 & ~this.state.slice96;
		this.state.slice96 = this.state.slice100 ^ this.state.slice96;
		this.state.slice96 = this.state.slice101 & this.state.slice96;
		this.state.slice75 = this.state.slice97 & ~this.state.slice102;
		this.state.slice75 = this.state.slice99 ^ this.state.slice75;
		this.state.slice75 = this.state.slice54 & this.state.slice75;
		// slice35 = slice102 ^ (slice97 & ~slice99) is used twice. slice76 holds its AND with
		// slice54 long enough to update slice96, and is then overwritten with its OR with slice54,
		// masked by slice101.
		this.state.slice35 = this.state.slice97 & ~this.state.slice99;
		this.state.slice35 = this.state.slice102 ^ this.state.slice35;
		this.state.slice76 = this.state.slice54 & this.state.slice35;
		this.state.slice76 = this.state.slice94 ^ this.state.slice76;
		this.state.slice96 = this.state.slice76 ^ this.state.slice96;
		this.state.slice76 = this.state.slice54 | this.state.slice35;
		this.state.slice76 = this.state.slice101 & this.state.slice76;
		// slice54 & slice94 is stored in both slice70 and slice94. slice70 keeps this value for
		// the slice98 step, while slice94 immediately takes slice66 and a selection by ~slice101.
		this.state.slice94 = this.state.slice97 & this.state.slice99;
		this.state.slice94 = this.state.slice103 ^ this.state.slice94;
		this.state.slice70 = this.state.slice54 & this.state.slice94;
		this.state.slice94 = this.state.slice54 & this.state.slice94;
		this.state.slice92 = this.state.slice97 & this.state.slice99;
		this.state.slice92 = this.state.slice102 ^ this.state.slice92;
		this.state.slice92 = this.state.slice54 & ~this.state.slice92;
		// slice66 is used for two different expressions built on slice97 & ~slice99: with slice103
		// it feeds slice94, and with slice100 it becomes slice101 & ~(slice54 & ...), which later
		// collects slice75.
		this.state.slice66 = this.state.slice97 & ~this.state.slice99;
		this.state.slice66 = this.state.slice103 ^ this.state.slice66;
		this.state.slice94 = this.state.slice66 ^ this.state.slice94;
		this.state.slice94 = this.state.slice101 & ~this.state.slice94;
		this.state.slice66 = this.state.slice97 & ~this.state.slice99;
		this.state.slice66 = this.state.slice100 ^ this.state.slice66;
		this.state.slice66 = this.state.slice54 & this.state.slice66;
		this.state.slice66 = this.state.slice101 & ~this.state.slice66;
		// slice103 = slice100 ^ slice97 updates slice75 before it is masked with ~slice54, so
		// slice75 gets the unmasked value. slice104 then feeds slice103, and the chain ends ORed
		// with slice52.
		this.state.slice103 = this.state.slice100 ^ this.state.slice97;
		this.state.slice75 = this.state.slice103 ^ this.state.slice75;
		this.state.slice103 &= ~this.state.slice54;
		this.state.slice104 = this.state.slice97 & ~this.state.slice104;
		this.state.slice104 = this.state.slice100 ^ this.state.slice104;
		this.state.slice103 = this.state.slice104 ^ this.state.slice103;
		this.state.slice103 = this.state.slice101 & this.state.slice103;
		this.state.slice103 = this.state.slice75 ^ this.state.slice103;
		this.state.slice103 = this.state.slice52 | this.state.slice103;
		this.state.slice75 = this.state.slice99 ^ this.state.slice97;
		this.state.slice75 = this.state.slice54 & this.state.slice75;
		this.state.slice75 = this.state.slice104 ^ this.state.slice75;
		// slice104 is reused as slice97 & ~slice105 for slice95. Then slice98 = slice105 ^
		// (slice97 & ~slice98) seeds both slice106, which ends in slice107, and slice70, which
		// ends in slice108.
		this.state.slice104 = this.state.slice97 & ~this.state.slice105;
		this.state.slice95 = this.state.slice104 ^ this.state.slice95;
		this.state.slice94 = this.state.slice95 ^ this.state.slice94;
		this.state.slice94 &= this.state.slice52;
		this.state.slice98 = this.state.slice97 & ~this.state.slice98;
		this.state.slice98 = this.state.slice105 ^ this.state.slice98;
		this.state.slice106 = this.state.slice98 ^ this.state.slice106;
		this.state.slice106 = this.state.slice101 & ~this.state.slice106;
		this.state.slice106 = this.state.slice52 & ~this.state.slice106;
		this.state.slice106 = this.state.slice96 ^ this.state.slice106;
		this.state.slice107 = this.state.slice106 ^ this.state.slice107;
		this.state.slice70 = this.state.slice98 ^ this.state.slice70;
		this.state.slice70 = this.state.slice101 & this.state.slice70;
		this.state.slice70 = this.state.slice75 ^ this.state.slice70;
		this.state.slice70 &= this.state.slice52;
		// slice75 = slice35 ^ (slice54 & ~(slice99 ^ (slice97 & slice99))), where the inner XOR
		// equals slice99 & ~slice97. Example: slice97 = 1100 and slice99 = 1010 give 1000, then
		// 1010 ^ 1000 = 0010.
		this.state.slice75 = this.state.slice97 & this.state.slice99;
		this.state.slice75 = this.state.slice99 ^ this.state.slice75;
		this.state.slice75 = this.state.slice54 & ~this.state.slice75;
		this.state.slice75 = this.state.slice35 ^ this.state.slice75;
		this.state.slice66 = this.state.slice75 ^ this.state.slice66;
		this.state.slice70 = this.state.slice66 ^ this.state.slice70;
		this.state.slice108 = this.state.slice70 ^ this.state.slice108;
		// slice108 is not written again in this method and is combined here with slice87, slice42
		// and slice6. slice108 & ~slice70, with slice70 = slice108 & ~slice87, reduces to slice108
		// & slice87; for slice108 = 1100 and slice87 = 1010 that is 1100 & ~0100 = 1000.
		this.state.slice70 = this.state.slice108 & ~this.state.slice87;
		this.state.slice75 = this.state.slice108 & ~this.state.slice70;
		this.state.slice75 ^= this.state.slice42;
		this.state.slice35 = this.state.slice6 | this.state.slice108;
		this.state.slice98 = this.state.slice93 | this.state.slice35;
		// slice106 = slice108 & ~slice6 makes slice96 = slice108 & ~slice106 equal to slice108 &
		// slice6. Likewise, slice95 | slice108 with slice95 = slice87 & ~slice108 equals slice87 |
		// slice108.
		this.state.slice106 = this.state.slice108 & ~this.state.slice6;
		this.state.slice96 = this.state.slice108 & ~this.state.slice106;
		this.state.slice105 = this.state.slice42 & ~this.state.slice108;
		this.state.slice95 = this.state.slice108 & this.state.slice87;
		this.state.slice105 = this.state.slice95 ^ this.state.slice105;
		this.state.slice104 = this.state.slice42 & this.state.slice95;
		this.state.slice100 = this.state.slice6 ^ this.state.slice108;
		this.state.slice71 = this.state.slice42 & this.state.slice108;
		this.state.slice71 = this.state.slice70 ^ this.state.slice71;
		this.state.slice2 = this.state.slice42 & this.state.slice108;
		this.state.slice2 = this.state.slice95 ^ this.state.slice2;
		this.state.slice95 = this.state.slice87 & ~this.state.slice108;
		this.state.slice30 = this.state.slice95 | this.state.slice108;
		this.state.slice30 ^= this.state.slice42;
		this.state.slice104 = this.state.slice95 ^ this.state.slice104;
		this.state.slice19 = this.state.slice42 & this.state.slice108;
		this.state.slice19 = this.state.slice95 ^ this.state.slice19;
		this.state.slice95 = this.state.slice42 & ~this.state.slice108;
		this.state.slice95 = this.state.slice70 ^ this.state.slice95;
		this.state.slice7 = this.state.slice42 & ~this.state.slice108;
		this.state.slice15 = this.state.slice6 & ~this.state.slice108;
		this.state.slice14 = this.state.slice108 | this.state.slice15;
		// slice4 = slice87 ^ slice108 is widened and narrowed by slice42: slice4 ^ (slice42 &
		// ~slice4) gives slice4 | slice42 in slice9, and slice4 ^ (slice42 & slice4) gives slice4
		// & ~slice42 in slice109. Example: slice4 = 0110 and slice42 = 0011 give 0111 and 0100.
		this.state.slice4 = this.state.slice87 ^ this.state.slice108;
		this.state.slice9 = this.state.slice42 & ~this.state.slice4;
		this.state.slice9 = this.state.slice4 ^ this.state.slice9;
		this.state.slice109 = this.state.slice42 & this.state.slice4;
		this.state.slice109 = this.state.slice4 ^ this.state.slice109;
		this.state.slice7 = this.state.slice4 ^ this.state.slice7;
		this.state.slice110 = this.state.slice42 & this.state.slice4;
		this.state.slice110 = this.state.slice108 ^ this.state.slice110;
		this.state.slice111 = this.state.slice42 & this.state.slice108;
		this.state.slice111 = this.state.slice87 ^ this.state.slice111;
		this.state.slice112 = this.state.slice6 & this.state.slice108;
		// slice103, still ORed with slice52, picks up slice66 and updates slice113. The slice114
		// and slice92 terms then combine with slice76 and slice94 to update slice115, and slice45
		// is replaced by slice115 & ~slice45.
		this.state.slice103 = this.state.slice66 ^ this.state.slice103;
		this.state.slice113 = this.state.slice103 ^ this.state.slice113;
		this.state.slice114 = this.state.slice97 & this.state.slice114;
		this.state.slice114 = this.state.slice99 ^ this.state.slice114;
		this.state.slice92 = this.state.slice114 ^ this.state.slice92;
		this.state.slice76 = this.state.slice92 ^ this.state.slice76;
		this.state.slice94 = this.state.slice76 ^ this.state.slice94;
		this.state.slice115 = this.state.slice94 ^ this.state.slice115;
		this.state.slice45 = this.state.slice115 & ~this.state.slice45;
		// slice91 is narrowed in place by slice25, XORed with slice116 and ORed with slice23 while
		// slice23 still holds its entry value. slice117 then leads to the update of slice118.
		this.state.slice91 &= this.state.slice25;
		this.state.slice91 = this.state.slice116 ^ this.state.slice91;
		this.state.slice91 = this.state.slice23 | this.state.slice91;
		this.state.slice117 = this.state.slice91 ^ this.state.slice117;
		this.state.slice117 &= ~this.state.slice3;
		this.state.slice117 = this.state.slice24 ^ this.state.slice117;
		this.state.slice118 = this.state.slice117 ^ this.state.slice118;
		// slice120 | (slice118 & ~slice119) is stored twice, in slice24 and slice117, so that each
		// copy can later take different terms.
		this.state.slice117 = this.state.slice118 & ~this.state.slice119;
		this.state.slice24 = this.state.slice120 | this.state.slice117;
		this.state.slice117 = this.state.slice120 | this.state.slice117;
		// Several words here follow one pattern: slice118 is combined with the word or a partner
		// (AND or AND-NOT), a second partner is XORed in, and slice123 is ANDed with the result or
		// its complement. Only positions set in slice123 can survive.
		this.state.slice121 = this.state.slice118 & this.state.slice121;
		this.state.slice121 = this.state.slice122 ^ this.state.slice121;
		this.state.slice121 = this.state.slice123 & ~this.state.slice121;
		this.state.slice124 = this.state.slice118 & ~this.state.slice124;
		this.state.slice124 = this.state.slice125 ^ this.state.slice124;
		// slice119 ^ (slice118 & ~slice119) equals slice118 | slice119, which is then masked by
		// slice120. Example: slice118 = 1100 and slice119 = 1010 give 1100 & 0101 = 0100, then
		// 0100 ^ 1010 = 1110.
		this.state.slice125 = this.state.slice118 & ~this.state.slice119;
		this.state.slice125 = this.state.slice119 ^ this.state.slice125;
		this.state.slice125 = this.state.slice120 & this.state.slice125;
		this.state.slice126 = this.state.slice118 & ~this.state.slice126;
		this.state.slice126 = this.state.slice127 ^ this.state.slice126;
		this.state.slice126 = this.state.slice123 & ~this.state.slice126;
		this.state.slice128 &= ~this.state.slice118;
		this.state.slice127 = this.state.slice118 & ~this.state.slice120;
		this.state.slice122 = this.state.slice118 & this.state.slice119;
		this.state.slice91 = this.state.slice118 & ~this.state.slice129;
		this.state.slice91 = this.state.slice130 ^ this.state.slice91;
		// This is the first write to slice23 in this method, so every earlier read of it,
		// including the XOR into slice31, sees the value it had on entry.
		this.state.slice23 = this.state.slice118 & this.state.slice131;
		this.state.slice23 = this.state.slice132 ^ this.state.slice23;
		this.state.slice23 = this.state.slice123 & ~this.state.slice23;
		this.state.slice133 = this.state.slice118 & ~this.state.slice133;
		this.state.slice133 = this.state.slice134 ^ this.state.slice133;
		this.state.slice133 = this.state.slice123 & ~this.state.slice133;
		this.state.slice133 = this.state.slice124 ^ this.state.slice133;
		// slice124 is reused as slice119 ^ (slice118 & slice119), which equals slice119 &
		// ~slice118, and is then masked by ~slice120. Its earlier value was read into slice133
		// just before.
		this.state.slice124 = this.state.slice118 & this.state.slice119;
		this.state.slice124 = this.state.slice119 ^ this.state.slice124;
		this.state.slice124 &= ~this.state.slice120;
		// slice134 = slice130 ^ (slice135 | slice118) goes into slice23 and is then rebuilt with
		// slice130, slice136, slice123, slice137 and slice17 before it updates slice138.
		this.state.slice134 = this.state.slice135 | this.state.slice118;
		this.state.slice134 = this.state.slice130 ^ this.state.slice134;
		this.state.slice23 = this.state.slice134 ^ this.state.slice23;
		this.state.slice134 = this.state.slice118 & this.state.slice130;
		this.state.slice134 = this.state.slice136 ^ this.state.slice134;
		this.state.slice134 = this.state.slice123 & this.state.slice134;
		this.state.slice134 = this.state.slice137 ^ this.state.slice134;
		// slice17 gates the last term of the chains that end in slice138, slice142, slice145 and
		// slice147, in the same way that slice123 gates the inner terms.
		this.state.slice134 = this.state.slice17 & ~this.state.slice134;
		this.state.slice134 = this.state.slice133 ^ this.state.slice134;
		this.state.slice138 = this.state.slice134 ^ this.state.slice138;
		this.state.slice139 = this.state.slice118 & ~this.state.slice139;
		this.state.slice139 = this.state.slice135 ^ this.state.slice139;
		this.state.slice139 = this.state.slice123 & this.state.slice139;
		this.state.slice139 = this.state.slice91 ^ this.state.slice139;
		this.state.slice140 = this.state.slice118 & ~this.state.slice140;
		this.state.slice140 = this.state.slice136 ^ this.state.slice140;
		this.state.slice121 = this.state.slice140 ^ this.state.slice121;
		this.state.slice131 = this.state.slice118 & this.state.slice131;
		this.state.slice131 = this.state.slice141 ^ this.state.slice131;
		this.state.slice131 = this.state.slice17 & ~this.state.slice131;
		this.state.slice131 = this.state.slice121 ^ this.state.slice131;
		this.state.slice142 = this.state.slice131 ^ this.state.slice142;
		// With slice142 updated, the words around it are small functions of slice142, slice88 and
		// slice90, many further gated by slice115. slice141 holds slice142 ^ slice88 and is read
		// repeatedly before being overwritten.
		this.state.slice131 = this.state.slice142 | this.state.slice88;
		this.state.slice121 = this.state.slice142 & ~this.state.slice90;
		this.state.slice141 = this.state.slice142 ^ this.state.slice88;
		this.state.slice140 = this.state.slice141 & ~this.state.slice90;
		this.state.slice140 = this.state.slice142 ^ this.state.slice140;
		this.state.slice140 = this.state.slice115 & ~this.state.slice140;
		this.state.slice136 = this.state.slice141 & ~this.state.slice90;
		this.state.slice136 = this.state.slice131 ^ this.state.slice136;
		this.state.slice136 = this.state.slice115 & ~this.state.slice136;
		this.state.slice131 = this.state.slice141 & ~this.state.slice90;
		this.state.slice131 = this.state.slice88 ^ this.state.slice131;
		this.state.slice45 = this.state.slice131 ^ this.state.slice45;
		this.state.slice121 = this.state.slice141 ^ this.state.slice121;
		this.state.slice121 = this.state.slice115 & this.state.slice121;
		this.state.slice131 = this.state.slice90 | this.state.slice141;
		this.state.slice131 = this.state.slice142 ^ this.state.slice131;
		this.state.slice136 = this.state.slice131 ^ this.state.slice136;
		// (slice90 | slice141) ^ slice141 equals slice90 & ~slice141. The result is then split by
		// slice115 into slice141 (AND) and slice131 (AND-NOT), with slice141 taken first.
		this.state.slice131 = this.state.slice90 | this.state.slice141;
		this.state.slice131 = this.state.slice141 ^ this.state.slice131;
		this.state.slice141 = this.state.slice131 & this.state.slice115;
		this.state.slice131 &= ~this.state.slice115;
		// slice91 = slice88 & ~slice142 seeds slice135, slice134, slice141 and slice133. slice36
		// is ORed into or removed from several completed terms before slice59 selects between
		// them.
		this.state.slice91 = this.state.slice88 & ~this.state.slice142;
		this.state.slice135 = this.state.slice90 | this.state.slice91;
		this.state.slice134 = this.state.slice115 & ~this.state.slice91;
		this.state.slice141 = this.state.slice91 ^ this.state.slice141;
		this.state.slice141 = this.state.slice36 | this.state.slice141;
		this.state.slice133 = this.state.slice91 & ~this.state.slice90;
		this.state.slice137 = this.state.slice90 | this.state.slice142;
		this.state.slice132 = this.state.slice88 & this.state.slice142;
		this.state.slice137 = this.state.slice132 ^ this.state.slice137;
		this.state.slice121 = this.state.slice137 ^ this.state.slice121;
		this.state.slice141 = this.state.slice121 ^ this.state.slice141;
		this.state.slice121 = this.state.slice142 & ~this.state.slice88;
		this.state.slice137 = this.state.slice121 & ~this.state.slice90;
		this.state.slice137 = this.state.slice91 ^ this.state.slice137;
		this.state.slice134 = this.state.slice137 ^ this.state.slice134;
		this.state.slice134 = this.state.slice36 | this.state.slice134;
		this.state.slice134 = this.state.slice136 ^ this.state.slice134;
		// slice134 is split by slice59 into slice136 = slice59 & ~slice134 and slice134 &
		// ~slice59, reading slice134 before changing it. Both parts are then XORed with slice131,
		// one updating slice68 and the other slice52.
		this.state.slice136 = this.state.slice59 & ~this.state.slice134;
		this.state.slice134 &= ~this.state.slice59;
		this.state.slice137 = this.state.slice115 & ~this.state.slice121;
		this.state.slice137 = this.state.slice133 ^ this.state.slice137;
		this.state.slice137 &= ~this.state.slice36;
		this.state.slice135 = this.state.slice121 ^ this.state.slice135;
		this.state.slice140 = this.state.slice135 ^ this.state.slice140;
		// slice137 is used on both sides of slice59. The OR form reaches slice143 through
		// slice141, and the AND form, with slice141 and slice123 added, stays in slice137 as a
		// selector for the slice116 and slice118 steps later on.
		this.state.slice137 = this.state.slice140 ^ this.state.slice137;
		this.state.slice140 = this.state.slice59 | this.state.slice137;
		this.state.slice140 = this.state.slice141 ^ this.state.slice140;
		this.state.slice143 = this.state.slice140 ^ this.state.slice143;
		this.state.slice137 &= this.state.slice59;
		this.state.slice137 = this.state.slice141 ^ this.state.slice137;
		this.state.slice137 ^= this.state.slice123;
		// slice131 takes slice121, is ORed with slice36 and XORed with slice45, as updated from
		// the slice115 and slice131 terms above.
		this.state.slice131 = this.state.slice121 ^ this.state.slice131;
		this.state.slice131 = this.state.slice36 | this.state.slice131;
		this.state.slice131 = this.state.slice45 ^ this.state.slice131;
		this.state.slice134 = this.state.slice131 ^ this.state.slice134;
		this.state.slice68 = this.state.slice134 ^ this.state.slice68;
		this.state.slice136 = this.state.slice131 ^ this.state.slice136;
		this.state.slice52 = this.state.slice136 ^ this.state.slice52;
		// slice130 is rebuilt from slice118 and slice144 and combined with slice126 and the
		// slice17 gate. slice139 is XORed in before slice145 is updated.
		this.state.slice130 = this.state.slice118 & ~this.state.slice130;
		this.state.slice130 = this.state.slice144 ^ this.state.slice130;
		this.state.slice126 = this.state.slice130 ^ this.state.slice126;
		this.state.slice126 = this.state.slice17 & ~this.state.slice126;
		this.state.slice126 = this.state.slice139 ^ this.state.slice126;
		this.state.slice145 = this.state.slice126 ^ this.state.slice145;
		this.state.slice126 = this.state.slice145 | this.state.slice32;
		// slice145 & ~slice90 is computed twice: slice139 keeps the plain form, and slice130 is
		// ANDed with slice56, so slice144 and slice130 end up equal.
		this.state.slice139 = this.state.slice145 & ~this.state.slice90;
		this.state.slice130 = this.state.slice145 & ~this.state.slice90;
		this.state.slice144 = this.state.slice130 & this.state.slice56;
		this.state.slice130 &= this.state.slice56;
		this.state.slice136 = this.state.slice56 | this.state.slice145;
		this.state.slice136 &= ~this.state.slice36;
		this.state.slice131 = this.state.slice90 | this.state.slice145;
		this.state.slice134 = this.state.slice56 & ~this.state.slice131;
		this.state.slice131 = this.state.slice56 & this.state.slice131;
		// slice129 chains slice146, slice123, slice128 and slice17 onto slice118 & slice129 and
		// updates slice147. The new slice147 is combined below with slice85, slice113, slice21,
		// slice22 and slice39.
		this.state.slice129 = this.state.slice118 & this.state.slice129;
		this.state.slice129 = this.state.slice146 ^ this.state.slice129;
		this.state.slice129 = this.state.slice123 & ~this.state.slice129;
		this.state.slice129 = this.state.slice128 ^ this.state.slice129;
		this.state.slice129 = this.state.slice17 & ~this.state.slice129;
		this.state.slice129 = this.state.slice23 ^ this.state.slice129;
		this.state.slice147 = this.state.slice129 ^ this.state.slice147;
		// slice129 = slice147 & ~slice85 & ~slice21 is kept until slice76 is XORed into it near
		// the end; meanwhile slice23 becomes slice147 | slice113.
		this.state.slice129 = this.state.slice147 & ~this.state.slice85;
		this.state.slice129 &= ~this.state.slice21;
		this.state.slice23 = this.state.slice147 | this.state.slice113;
		// (slice85 | slice23) ^ slice23 equals slice85 & ~slice23; for slice85 = 0110 and slice23
		// = 0011 that is 0111 ^ 0011 = 0100. slice22 then selects the result.
		this.state.slice128 = this.state.slice85 | this.state.slice23;
		this.state.slice128 = this.state.slice23 ^ this.state.slice128;
		this.state.slice128 = this.state.slice22 & this.state.slice128;
		// slice146 = slice147 ^ (slice23 & ~slice85) is split by slice22: the AND form goes to
		// slice45 first, and then slice146 keeps the AND-NOT form.
		this.state.slice146 = this.state.slice23 & ~this.state.slice85;
		this.state.slice146 = this.state.slice147 ^ this.state.slice146;
		this.state.slice45 = this.state.slice22 & this.state.slice146;
		this.state.slice146 &= ~this.state.slice22;
		// slice23 & ~slice85 is stored in both slice121 and slice141 so that they can diverge,
		// slice141 through slice116 and slice135, and slice121 through slice146 and slice92.
		this.state.slice121 = this.state.slice23 & ~this.state.slice85;
		this.state.slice141 = this.state.slice23 & ~this.state.slice85;
		this.state.slice140 = this.state.slice23 & ~this.state.slice113;
		this.state.slice135 = this.state.slice85 | this.state.slice140;
		this.state.slice135 = this.state.slice147 ^ this.state.slice135;
		this.state.slice140 = this.state.slice85 | this.state.slice140;
		this.state.slice140 |= this.state.slice22;
		this.state.slice133 = this.state.slice147 & ~this.state.slice113;
		this.state.slice91 = this.state.slice133 & ~this.state.slice85;
		this.state.slice91 = this.state.slice113 ^ this.state.slice91;
		this.state.slice133 &= ~this.state.slice85;
		this.state.slice132 = this.state.slice147 & ~this.state.slice85;
		// slice116 = slice147 ^ slice113 is the base for slice94, slice141, slice146 and slice133
		// in this block, and it enters slice23 again at the end.
		this.state.slice116 = this.state.slice147 ^ this.state.slice113;
		this.state.slice94 = this.state.slice116 & ~this.state.slice85;
		this.state.slice76 = this.state.slice22 | this.state.slice94;
		this.state.slice76 = this.state.slice135 ^ this.state.slice76;
		this.state.slice94 &= ~this.state.slice22;
		this.state.slice94 = this.state.slice91 ^ this.state.slice94;
		this.state.slice141 = this.state.slice116 ^ this.state.slice141;
		this.state.slice141 &= ~this.state.slice22;
		this.state.slice141 = this.state.slice135 ^ this.state.slice141;
		// slice39 is ORed into several finished terms here (slice141, slice91, slice76, slice146)
		// and removed by AND-NOT from others (slice45, slice135, slice114), forcing or clearing
		// the positions where slice39 is set.
		this.state.slice141 |= this.state.slice39;
		this.state.slice146 = this.state.slice116 ^ this.state.slice146;
		this.state.slice133 = this.state.slice116 ^ this.state.slice133;
		this.state.slice91 = this.state.slice22 & this.state.slice133;
		this.state.slice91 = this.state.slice39 | this.state.slice91;
		this.state.slice91 = this.state.slice76 ^ this.state.slice91;
		this.state.slice133 = this.state.slice22 & ~this.state.slice133;
		this.state.slice133 = this.state.slice135 ^ this.state.slice133;
		this.state.slice141 = this.state.slice133 ^ this.state.slice141;
		// slice147 ^ (slice147 & ~slice85) equals slice147 & slice85; for slice147 = 1100 and
		// slice85 = 1010 that is 1100 ^ 0100 = 1000.
		this.state.slice133 = this.state.slice147 & ~this.state.slice85;
		this.state.slice133 = this.state.slice147 ^ this.state.slice133;
		this.state.slice135 = this.state.slice133 & ~this.state.slice22;
		this.state.slice128 = this.state.slice133 ^ this.state.slice128;
		this.state.slice76 = this.state.slice85 | this.state.slice147;
		this.state.slice76 = this.state.slice23 ^ this.state.slice76;
		this.state.slice76 |= this.state.slice22;
		this.state.slice76 = this.state.slice85 ^ this.state.slice76;
		this.state.slice76 = this.state.slice39 | this.state.slice76;
		this.state.slice76 = this.state.slice146 ^ this.state.slice76;
		// slice146 = slice147 & slice113 makes slice113 & ~slice146 equal to slice113 & ~slice147,
		// which is then ORed with slice85. slice92 = slice146 ^ slice85 is shared by slice45 and
		// slice121.
		this.state.slice146 = this.state.slice147 & this.state.slice113;
		this.state.slice23 = this.state.slice113 & ~this.state.slice146;
		this.state.slice23 = this.state.slice85 | this.state.slice23;
		this.state.slice92 = this.state.slice146 ^ this.state.slice85;
		this.state.slice45 = this.state.slice92 ^ this.state.slice45;
		this.state.slice45 &= ~this.state.slice39;
		this.state.slice135 = this.state.slice146 ^ this.state.slice135;
		this.state.slice135 &= ~this.state.slice39;
		this.state.slice146 = this.state.slice113 & ~this.state.slice147;
		this.state.slice114 = this.state.slice146 & ~this.state.slice22;
		this.state.slice114 = this.state.slice133 ^ this.state.slice114;
		this.state.slice114 &= ~this.state.slice39;
		this.state.slice114 = this.state.slice128 ^ this.state.slice114;
		// slice58 now gates the finished terms: it is ANDed with the value or its complement
		// before the XOR that updates slice84, slice48, slice148 or slice99.
		this.state.slice114 = this.state.slice58 & ~this.state.slice114;
		this.state.slice128 = this.state.slice146 & ~this.state.slice85;
		this.state.slice140 = this.state.slice128 ^ this.state.slice140;
		this.state.slice140 = this.state.slice58 & this.state.slice140;
		this.state.slice140 = this.state.slice141 ^ this.state.slice140;
		this.state.slice84 = this.state.slice140 ^ this.state.slice84;
		this.state.slice23 = this.state.slice146 ^ this.state.slice23;
		this.state.slice23 = this.state.slice22 & ~this.state.slice23;
		this.state.slice23 = this.state.slice116 ^ this.state.slice23;
		this.state.slice45 = this.state.slice23 ^ this.state.slice45;
		this.state.slice114 = this.state.slice45 ^ this.state.slice114;
		// slice48 is updated here, after all its earlier reads. The following steps read the new
		// value and split it by slice52, which was itself updated earlier in this method; slice52
		// ^ (slice48 & ~slice52) gives slice48 | slice52 in slice23.
		this.state.slice48 = this.state.slice114 ^ this.state.slice48;
		this.state.slice114 = this.state.slice48 & this.state.slice52;
		this.state.slice45 = this.state.slice48 & ~this.state.slice52;
		this.state.slice23 = this.state.slice48 & ~this.state.slice52;
		this.state.slice23 = this.state.slice52 ^ this.state.slice23;
		this.state.slice121 = this.state.slice146 ^ this.state.slice121;
		this.state.slice121 &= ~this.state.slice22;
		this.state.slice121 = this.state.slice92 ^ this.state.slice121;
		this.state.slice135 = this.state.slice121 ^ this.state.slice135;
		this.state.slice135 = this.state.slice58 & ~this.state.slice135;
		this.state.slice135 = this.state.slice76 ^ this.state.slice135;
		this.state.slice148 = this.state.slice135 ^ this.state.slice148;
		this.state.slice146 ^= this.state.slice85;
		this.state.slice146 = this.state.slice22 & ~this.state.slice146;
		this.state.slice146 = this.state.slice85 ^ this.state.slice146;
		this.state.slice146 |= this.state.slice39;
		this.state.slice146 = this.state.slice94 ^ this.state.slice146;
		this.state.slice146 = this.state.slice58 & this.state.slice146;
		this.state.slice146 = this.state.slice91 ^ this.state.slice146;
		this.state.slice99 = this.state.slice146 ^ this.state.slice99;
		// slice25 is updated in place from slice149 and slice150, complemented and ANDed with
		// slice3 while slice3 still holds its entry value, and XORed with slice151 into slice152.
		// slice3 is reused as scratch soon after.
		this.state.slice25 = this.state.slice149 & ~this.state.slice25;
		this.state.slice25 = this.state.slice150 ^ this.state.slice25;
		this.state.slice25 = this.state.slice3 & ~this.state.slice25;
		this.state.slice25 = this.state.slice151 ^ this.state.slice25;
		this.state.slice152 = this.state.slice25 ^ this.state.slice152;
		this.state.slice122 = this.state.slice152 ^ this.state.slice122;
		this.state.slice122 |= this.state.slice120;
		this.state.slice25 = this.state.slice118 & this.state.slice152;
		// slice151 = slice119 & slice152, so slice3 = slice152 & ~slice151 equals slice152 &
		// ~slice119. Example: slice152 = 1100 and slice119 = 1010 give slice151 = 1000 and slice3
		// = 0100.
		this.state.slice151 = this.state.slice119 & this.state.slice152;
		this.state.slice3 = this.state.slice152 & ~this.state.slice151;
		this.state.slice150 = this.state.slice118 & ~this.state.slice3;
		this.state.slice150 = this.state.slice3 ^ this.state.slice150;
		this.state.slice150 |= this.state.slice120;
		this.state.slice3 = this.state.slice118 & ~this.state.slice151;
		this.state.slice3 = this.state.slice151 ^ this.state.slice3;
		this.state.slice3 &= ~this.state.slice120;
		this.state.slice149 = this.state.slice120 & ~this.state.slice151;
		// slice118 & ~slice151 is placed in both slice146 and slice94, which later take slice135
		// and slice25 respectively.
		this.state.slice146 = this.state.slice118 & ~this.state.slice151;
		this.state.slice91 = this.state.slice120 & this.state.slice151;
		this.state.slice94 = this.state.slice118 & ~this.state.slice151;
		this.state.slice135 = this.state.slice118 & this.state.slice151;
		this.state.slice135 = this.state.slice152 ^ this.state.slice135;
		this.state.slice117 = this.state.slice135 ^ this.state.slice117;
		// slice153 gates this block the way slice123 and slice17 did before: each term is ANDed
		// with slice153 directly or after complement, and the outer results are ANDed with
		// slice123.
		this.state.slice117 = this.state.slice153 & this.state.slice117;
		this.state.slice3 = this.state.slice135 ^ this.state.slice3;
		// slice76 = slice152 & ~slice119 feeds slice121, slice92 and slice25 through ANDs with
		// slice118; slice76 ^ (slice118 & slice76) equals slice76 & ~slice118.
		this.state.slice76 = this.state.slice152 & ~this.state.slice119;
		this.state.slice121 = this.state.slice118 & this.state.slice76;
		this.state.slice121 = this.state.slice76 ^ this.state.slice121;
		this.state.slice149 = this.state.slice121 ^ this.state.slice149;
		this.state.slice149 = this.state.slice153 & ~this.state.slice149;
		this.state.slice121 &= ~this.state.slice120;
		this.state.slice92 = this.state.slice118 & this.state.slice76;
		this.state.slice92 = this.state.slice119 ^ this.state.slice92;
		this.state.slice24 = this.state.slice92 ^ this.state.slice24;
		this.state.slice24 = this.state.slice153 & ~this.state.slice24;
		this.state.slice24 = this.state.slice121 ^ this.state.slice24;
		this.state.slice24 = this.state.slice123 & ~this.state.slice24;
		this.state.slice25 = this.state.slice76 ^ this.state.slice25;
		this.state.slice122 = this.state.slice25 ^ this.state.slice122;
		this.state.slice122 = this.state.slice153 & ~this.state.slice122;
		this.state.slice25 = this.state.slice118 & this.state.slice76;
		this.state.slice25 = this.state.slice151 ^ this.state.slice25;
		this.state.slice91 = this.state.slice25 ^ this.state.slice91;
		this.state.slice91 = this.state.slice153 & ~this.state.slice91;
		this.state.slice91 = this.state.slice3 ^ this.state.slice91;
		this.state.slice3 = this.state.slice120 & ~this.state.slice25;
		this.state.slice3 = this.state.slice135 ^ this.state.slice3;
		this.state.slice122 = this.state.slice3 ^ this.state.slice122;
		this.state.slice122 = this.state.slice123 & this.state.slice122;
		this.state.slice3 = this.state.slice152 & ~this.state.slice120;
		// slice135 is reused as slice119 ^ slice152 for slice151, slice121 and slice146. slice121
		// = slice135 ^ slice118 goes into slice150 before slice121 is rebuilt from the AND-NOT
		// form.
		this.state.slice135 = this.state.slice119 ^ this.state.slice152;
		this.state.slice151 = this.state.slice118 & ~this.state.slice135;
		this.state.slice121 = this.state.slice135 ^ this.state.slice118;
		this.state.slice150 = this.state.slice121 ^ this.state.slice150;
		this.state.slice121 = this.state.slice118 & ~this.state.slice135;
		this.state.slice121 = this.state.slice76 ^ this.state.slice121;
		this.state.slice121 ^= this.state.slice120;
		this.state.slice146 = this.state.slice135 ^ this.state.slice146;
		this.state.slice124 = this.state.slice146 ^ this.state.slice124;
		this.state.slice117 = this.state.slice124 ^ this.state.slice117;
		this.state.slice117 = this.state.slice123 & ~this.state.slice117;
		this.state.slice124 = this.state.slice120 & ~this.state.slice152;
		this.state.slice124 = this.state.slice25 ^ this.state.slice124;
		this.state.slice124 = this.state.slice153 & this.state.slice124;
		this.state.slice25 = this.state.slice152 | this.state.slice119;
		this.state.slice94 = this.state.slice25 ^ this.state.slice94;
		this.state.slice3 = this.state.slice94 ^ this.state.slice3;
		this.state.slice124 = this.state.slice3 ^ this.state.slice124;
		this.state.slice122 = this.state.slice124 ^ this.state.slice122;
		// slice29 is updated here, after its earlier reads as a selector. All later reads see the
		// new value, combined with slice31, slice85, slice147 and slice40.
		this.state.slice29 = this.state.slice122 ^ this.state.slice29;
		// slice29 ^ (slice29 & ~slice31) equals slice29 & slice31. Example: slice29 = 1100 and
		// slice31 = 1010 give 1100 ^ 0100 = 1000, which is then ORed with slice43.
		this.state.slice122 = this.state.slice29 & ~this.state.slice31;
		this.state.slice122 = this.state.slice29 ^ this.state.slice122;
		this.state.slice122 = this.state.slice43 | this.state.slice122;
		// slice124 = slice29 ^ slice85 and the words derived from it are gated by slice21 and
		// slice107 before slice26 is ORed in.
		this.state.slice124 = this.state.slice29 ^ this.state.slice85;
		this.state.slice3 = this.state.slice147 & this.state.slice124;
		this.state.slice3 = this.state.slice85 ^ this.state.slice3;
		this.state.slice94 = this.state.slice124 ^ this.state.slice147;
		this.state.slice146 = this.state.slice21 | this.state.slice124;
		this.state.slice135 = this.state.slice147 & this.state.slice124;
		this.state.slice76 = this.state.slice147 & this.state.slice29;
		this.state.slice92 = this.state.slice85 | this.state.slice29;
		this.state.slice92 = this.state.slice147 & ~this.state.slice92;
		this.state.slice92 &= ~this.state.slice21;
		// slice116 = slice29 & slice85 is used in three forms: with slice147 for slice140, ORed
		// with slice21 for slice141, and masked by ~slice21 for its own update.
		this.state.slice116 = this.state.slice29 & this.state.slice85;
		this.state.slice140 = this.state.slice147 & this.state.slice116;
		this.state.slice140 = this.state.slice116 ^ this.state.slice140;
		this.state.slice146 = this.state.slice140 ^ this.state.slice146;
		this.state.slice146 = this.state.slice107 & ~this.state.slice146;
		this.state.slice146 = this.state.slice26 | this.state.slice146;
		this.state.slice140 &= ~this.state.slice21;
		this.state.slice141 = this.state.slice21 | this.state.slice116;
		this.state.slice141 = this.state.slice94 ^ this.state.slice141;
		this.state.slice116 &= ~this.state.slice21;
		this.state.slice116 = this.state.slice3 ^ this.state.slice116;
		this.state.slice116 = this.state.slice107 & ~this.state.slice116;
		// slice94 = slice29 & ~slice40 is not written again in this method. Besides the slice31
		// and slice40 terms here, it is read once more in the last steps.
		this.state.slice94 = this.state.slice29 & ~this.state.slice40;
		this.state.slice128 = this.state.slice94 ^ this.state.slice31;
		this.state.slice128 &= ~this.state.slice43;
		this.state.slice133 = this.state.slice31 | this.state.slice94;
		this.state.slice133 = this.state.slice94 ^ this.state.slice133;
		this.state.slice128 = this.state.slice133 ^ this.state.slice128;
		this.state.slice133 = this.state.slice94 & ~this.state.slice31;
		// slice103 = slice40 | slice94 yields slice66 and slice154 before being narrowed in place.
		// slice154 is kept unchanged for the last step of the method.
		this.state.slice103 = this.state.slice40 | this.state.slice94;
		this.state.slice66 = this.state.slice103 & ~this.state.slice31;
		this.state.slice154 = this.state.slice103 ^ this.state.slice31;
		this.state.slice155 = this.state.slice43 | this.state.slice154;
		this.state.slice155 = this.state.slice66 ^ this.state.slice155;
		this.state.slice155 &= ~this.state.slice26;
		this.state.slice103 &= ~this.state.slice31;
		// slice29 & ~slice31 is computed separately into slice156 and slice158, and slice157 =
		// slice31 | slice29. Each of these later takes a different value of slice164.
		this.state.slice156 = this.state.slice29 & ~this.state.slice31;
		this.state.slice157 = this.state.slice31 | this.state.slice29;
		this.state.slice158 = this.state.slice29 & ~this.state.slice31;
		// slice159 = slice85 & ~slice29 feeds slice92 and slice160. It is then reused as slice85 &
		// ~slice159, which equals slice85 & slice29, before it reaches slice135.
		this.state.slice159 = this.state.slice85 & ~this.state.slice29;
		this.state.slice92 = this.state.slice159 ^ this.state.slice92;
		this.state.slice116 = this.state.slice92 ^ this.state.slice116;
		this.state.slice116 &= ~this.state.slice26;
		this.state.slice92 = this.state.slice147 & this.state.slice159;
		this.state.slice92 &= ~this.state.slice21;
		this.state.slice160 = this.state.slice21 & this.state.slice159;
		this.state.slice159 = this.state.slice85 & ~this.state.slice159;
		this.state.slice135 = this.state.slice159 ^ this.state.slice135;
		this.state.slice161 = this.state.slice147 & ~this.state.slice159;
		this.state.slice161 = this.state.slice124 ^ this.state.slice161;
		this.state.slice161 = this.state.slice21 | this.state.slice161;
		this.state.slice76 = this.state.slice159 ^ this.state.slice76;
		this.state.slice159 = this.state.slice147 & ~this.state.slice29;
		this.state.slice140 = this.state.slice159 ^ this.state.slice140;
		this.state.slice140 = this.state.slice107 & ~this.state.slice140;
		this.state.slice140 = this.state.slice141 ^ this.state.slice140;
		this.state.slice116 = this.state.slice140 ^ this.state.slice116;
		// slice116 is not written again once slice120 is XORed in, and it is then paired with
		// slice137 in several forms.
		this.state.slice116 ^= this.state.slice120;
		// slice137 ^ (slice116 & slice137) equals slice137 & ~slice116, and slice137 ^ (slice116 &
		// ~slice137) equals slice116 | slice137. Example: slice116 = 1100 and slice137 = 1010 give
		// 0010 and 1110.
		this.state.slice140 = this.state.slice116 & ~this.state.slice137;
		this.state.slice141 = this.state.slice116 & this.state.slice137;
		this.state.slice141 = this.state.slice137 ^ this.state.slice141;
		this.state.slice159 = this.state.slice116 & this.state.slice137;
		this.state.slice162 = this.state.slice116 & ~this.state.slice137;
		this.state.slice162 = this.state.slice137 ^ this.state.slice162;
		this.state.slice163 = this.state.slice116 & this.state.slice137;
		// slice164 changes meaning several times: first slice29 ^ slice40, then with slice31
		// added, then slice40 & ~slice29, and later slice40 & ~slice164. Each read must fall
		// between the matching writes.
		this.state.slice164 = this.state.slice29 ^ this.state.slice40;
		this.state.slice158 = this.state.slice164 ^ this.state.slice158;
		this.state.slice165 = this.state.slice158 & ~this.state.slice43;
		this.state.slice165 = this.state.slice26 | this.state.slice165;
		this.state.slice164 ^= this.state.slice31;
		this.state.slice34 = this.state.slice164 ^ this.state.slice34;
		this.state.slice164 = this.state.slice40 & ~this.state.slice29;
		this.state.slice166 = this.state.slice31 | this.state.slice164;
		this.state.slice86 = this.state.slice166 ^ this.state.slice86;
		// slice86 ^ (slice86 & ~slice26) equals slice86 & slice26, which is then complemented and
		// ANDed with slice6. The result meets slice122 and updates slice33.
		this.state.slice166 = this.state.slice86 & ~this.state.slice26;
		this.state.slice166 = this.state.slice86 ^ this.state.slice166;
		this.state.slice166 = this.state.slice6 & ~this.state.slice166;
		this.state.slice156 = this.state.slice164 ^ this.state.slice156;
		this.state.slice122 = this.state.slice156 ^ this.state.slice122;
		this.state.slice122 = this.state.slice26 | this.state.slice122;
		this.state.slice122 = this.state.slice34 ^ this.state.slice122;
		this.state.slice166 = this.state.slice122 ^ this.state.slice166;
		this.state.slice33 = this.state.slice166 ^ this.state.slice33;
		this.state.slice156 = this.state.slice43 & ~this.state.slice156;
		this.state.slice156 = this.state.slice26 | this.state.slice156;
		this.state.slice103 = this.state.slice164 ^ this.state.slice103;
		this.state.slice166 = this.state.slice164 ^ this.state.slice31;
		this.state.slice166 = this.state.slice43 & ~this.state.slice166;
		this.state.slice166 = this.state.slice158 ^ this.state.slice166;
		this.state.slice156 = this.state.slice166 ^ this.state.slice156;
		this.state.slice133 = this.state.slice164 ^ this.state.slice133;
		this.state.slice5 = this.state.slice133 ^ this.state.slice5;
		this.state.slice165 = this.state.slice5 ^ this.state.slice165;
		this.state.slice164 = this.state.slice40 & ~this.state.slice164;
		this.state.slice73 = this.state.slice164 ^ this.state.slice73;
		this.state.slice73 = this.state.slice43 & this.state.slice73;
		this.state.slice73 = this.state.slice66 ^ this.state.slice73;
		this.state.slice155 = this.state.slice73 ^ this.state.slice155;
		this.state.slice155 &= ~this.state.slice6;
		this.state.slice155 = this.state.slice156 ^ this.state.slice155;
		// slice118 is updated here, after all its reads as a selector in the preceding groups.
		// From this step on it is combined with slice137, slice116 and slice148 into many derived
		// words.
		this.state.slice118 = this.state.slice155 ^ this.state.slice118;
		this.state.slice155 = this.state.slice137 & ~this.state.slice118;
		this.state.slice159 = this.state.slice155 ^ this.state.slice159;
		this.state.slice155 = this.state.slice118 ^ this.state.slice137;
		this.state.slice73 = this.state.slice116 & this.state.slice155;
		this.state.slice73 = this.state.slice118 ^ this.state.slice73;
		this.state.slice66 = this.state.slice116 & this.state.slice155;
		this.state.slice66 = this.state.slice137 ^ this.state.slice66;
		this.state.slice5 = this.state.slice116 & this.state.slice155;
		// slice148 is split by the new slice118 into slice133 (AND-NOT) here and slice34 (AND) a
		// few steps later.
		this.state.slice133 = this.state.slice148 & ~this.state.slice118;
		this.state.slice166 = this.state.slice118 & this.state.slice137;
		this.state.slice158 = this.state.slice116 & ~this.state.slice166;
		this.state.slice122 = this.state.slice137 & ~this.state.slice166;
		this.state.slice122 = this.state.slice116 & ~this.state.slice122;
		this.state.slice34 = this.state.slice148 & this.state.slice118;
		// slice86 = slice118 | slice137 is the base for slice167, slice163, slice168, slice169,
		// slice170, slice158, slice171, slice172 and slice173.
		this.state.slice86 = this.state.slice118 | this.state.slice137;
		this.state.slice167 = this.state.slice116 & this.state.slice86;
		this.state.slice167 = this.state.slice155 ^ this.state.slice167;
		this.state.slice163 = this.state.slice86 ^ this.state.slice163;
		this.state.slice168 = this.state.slice116 & ~this.state.slice86;
		this.state.slice169 = this.state.slice116 & this.state.slice86;
		this.state.slice169 = this.state.slice137 ^ this.state.slice169;
		this.state.slice170 = this.state.slice86 ^ this.state.slice116;
		this.state.slice158 = this.state.slice86 ^ this.state.slice158;
		this.state.slice171 = this.state.slice86 & ~this.state.slice137;
		this.state.slice171 = this.state.slice116 & ~this.state.slice171;
		this.state.slice172 = this.state.slice116 & ~this.state.slice86;
		this.state.slice172 = this.state.slice118 ^ this.state.slice172;
		// slice173 = slice118 & ~slice137 is read by slice5, slice174 and slice122 before it is
		// rebuilt as slice86 ^ (slice116 & slice173).
		this.state.slice173 = this.state.slice118 & ~this.state.slice137;
		this.state.slice5 = this.state.slice173 ^ this.state.slice5;
		this.state.slice174 = this.state.slice116 & this.state.slice173;
		this.state.slice122 = this.state.slice173 ^ this.state.slice122;
		this.state.slice173 = this.state.slice116 & this.state.slice173;
		this.state.slice173 = this.state.slice86 ^ this.state.slice173;
		// slice157 takes slice164, and slice164 then copies slice157 & ~slice43 before slice157 is
		// narrowed the same way. slice157 then passes through slice31, slice26, slice128, slice6
		// and slice165 before updating slice8.
		this.state.slice157 = this.state.slice164 ^ this.state.slice157;
		this.state.slice164 = this.state.slice157 & ~this.state.slice43;
		this.state.slice164 = this.state.slice103 ^ this.state.slice164;
		this.state.slice164 = this.state.slice26 | this.state.slice164;
		this.state.slice157 &= ~this.state.slice43;
		this.state.slice157 = this.state.slice31 ^ this.state.slice157;
		this.state.slice157 = this.state.slice26 | this.state.slice157;
		this.state.slice157 = this.state.slice128 ^ this.state.slice157;
		this.state.slice157 = this.state.slice6 & this.state.slice157;
		this.state.slice157 = this.state.slice165 ^ this.state.slice157;
		this.state.slice8 = this.state.slice157 ^ this.state.slice8;
		// slice157 is reused as slice29 & ~slice85. Then slice157 ^ (slice147 & slice157) equals
		// slice157 & ~slice147, which is gated by slice107 into slice128.
		this.state.slice157 = this.state.slice29 & ~this.state.slice85;
		this.state.slice165 = this.state.slice147 & this.state.slice157;
		this.state.slice165 = this.state.slice157 ^ this.state.slice165;
		this.state.slice128 = this.state.slice107 & ~this.state.slice165;
		this.state.slice103 = this.state.slice21 | this.state.slice157;
		this.state.slice103 = this.state.slice76 ^ this.state.slice103;
		this.state.slice103 = this.state.slice107 & this.state.slice103;
		this.state.slice103 = this.state.slice165 ^ this.state.slice103;
		this.state.slice103 = this.state.slice26 | this.state.slice103;
		this.state.slice165 = this.state.slice147 & ~this.state.slice157;
		this.state.slice76 = this.state.slice85 | this.state.slice157;
		this.state.slice175 = this.state.slice76 ^ this.state.slice147;
		this.state.slice92 = this.state.slice175 ^ this.state.slice92;
		this.state.slice92 = this.state.slice107 & this.state.slice92;
		this.state.slice165 = this.state.slice76 ^ this.state.slice165;
		this.state.slice165 &= ~this.state.slice21;
		this.state.slice165 = this.state.slice135 ^ this.state.slice165;
		// slice129, held since the slice147 split, takes slice76 = slice85 | slice157. Only then
		// is slice76 rebuilt as slice124 ^ (slice21 & (slice157 | slice147)) for the slice128
		// term.
		this.state.slice129 = this.state.slice76 ^ this.state.slice129;
		this.state.slice76 = this.state.slice147 & ~this.state.slice157;
		this.state.slice76 = this.state.slice157 ^ this.state.slice76;
		this.state.slice76 &= this.state.slice21;
		this.state.slice76 = this.state.slice124 ^ this.state.slice76;
		this.state.slice128 = this.state.slice76 ^ this.state.slice128;
		this.state.slice103 = this.state.slice128 ^ this.state.slice103;
		// slice65 is updated after all its earlier reads as a selector. The method then finishes
		// by leaving slice154 ^ (slice43 | (slice94 ^ (slice29 & ~slice31))) in slice103.
		this.state.slice65 = this.state.slice103 ^ this.state.slice65;
		this.state.slice103 = this.state.slice29 & ~this.state.slice31;
		this.state.slice103 = this.state.slice94 ^ this.state.slice103;
		this.state.slice103 = this.state.slice43 | this.state.slice103;
		this.state.slice103 = this.state.slice154 ^ this.state.slice103;
	}
}
