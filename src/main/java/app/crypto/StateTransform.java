/*
 * Runs a long bitwise computation in place over the numbered wire fields of a CipherState held by
 * reference. The constructor stores that reference, and each mixState call executes one
 * straight-line sequence of two-operand bitwise assignments, with no loops, branches, shifts or
 * arithmetic. Because only bitwise operators appear, bit i of every result depends only on bit i
 * of the operands, so each bit position of the fields is an independent lane of the same
 * computation. Fields act in turn as inputs, scratch temporaries and XOR accumulators, and many
 * names are reused, so the statement order defines the result.
 */
package app.crypto;

/**
 * Implements BlockTransform by mutating the shared state object instead of producing a new one.
 * Besides that reference it holds no data, so any other code holding the same CipherState sees
 * each field change as soon as mixState writes it.
 */
final class StateTransform implements app.crypto.BlockTransform {
	
	/**
	 * Null until the constructor runs; the constructor always assigns it, so afterwards it is
	 * whatever reference the caller passed. If that was null, the first field access in mixState
	 * throws NullPointerException before any field is changed.
	 */
	private app.crypto.CipherState state = null;
	
	//////////////////////////////////////////////////////////////////////////
	//
	//
	//	CONSTRUCTOR
	//
	//
	//////////////////////////////////////////////////////////////////////////
	
	StateTransform(app.crypto.CipherState p){
		// Keeps the caller's reference as is, so the transform and the caller share one mutable
		// CipherState and every later mixState call edits that same object.
		this.state = p;
	}
	

	/**
	 * Mixes the current state in place by running a fixed boolean circuit
	 * (AND, OR, XOR, AND-NOT) over the state's wire fields.
	 * The byte array arguments are not used.
	 */
	@Override
	public final void mixState(final byte[] df1, final byte[] df2) {

// Reads w1 while it still holds the value it had when mixState was entered; w1 is rebuilt a few
// statements below from w6, w11 and the new w0, so moving that rebuild above this line would
// change w0 and everything derived from it. Four-bit example: w1 = 1100, w0 = 1010 gives w0 =
// 0110.
this.state.w0   =  state.w1 ^  state.w0;
this.state.w2 = this.state.w0 ^ this.state.w2;
// w2 now holds (w0 ^ w2) | w3 and is not read again until the value built from the w26, w28 and
// w31 chain is XORed into it, just before that sum is folded into w71; after that w2 becomes a
// scratch wire.
this.state.w2 = this.state.w3 | this.state.w2;
// Builds w4 from w5, w6 and its own incoming value. w6 is read here before it is overwritten with
// w8 ^ w9 a few statements below, and w5 keeps its incoming value until much later, so both reads
// see the values present on entry.
this.state.w4 = this.state.w5 | this.state.w4;
this.state.w4 = this.state.w6 ^ this.state.w4;
this.state.w7 = this.state.w4 ^ this.state.w7;
// w8 takes w7 ^ w8 here and is then only read until near the end of the method, where another
// computed value is XORed into it; every use of w8 in between sees this one value.
this.state.w8 = this.state.w7 ^ this.state.w8;
// Overwrites w7 right after the previous statement consumed it; from here w7 is scratch. Name
// reuse of this kind, throughout the method, is why statements cannot be reordered freely.
this.state.w7 = this.state.w9 & this.state.w8;
this.state.w4 = this.state.w7 ^ this.state.w10;
this.state.w6 = this.state.w8 ^ this.state.w9;
this.state.w0 = this.state.w6 ^ this.state.w10;
// Together with the next statement this sets w1 = w0 ^ (w6 AND NOT w11). Example: w6 = 1100, w11 =
// 1010 gives w6 & ~w11 = 0100, and with w0 = 0110 the result is 0010.
this.state.w1 = this.state.w6 & (~ this.state.w11);
this.state.w1 = this.state.w0 ^ this.state.w1;
// With the next statement, w12 = w11 AND NOT (w10 AND w6): a bit of w11 survives unless w10 and w6
// are both 1 there. Example: w11 = 1111, w10 = 1100, w6 = 1010 gives 1111 & ~1000 = 0111.
this.state.w12 = this.state.w10 & this.state.w6;
this.state.w12 = this.state.w11 & (~ this.state.w12);
// w8 | w9 is folded into the incoming w14, and that sum into the incoming w15, so w15 ends as w15
// ^ w14 ^ (w8 | w9) using both values from entry. w14 is then reused as scratch.
this.state.w13 = this.state.w8 | this.state.w9;
this.state.w14 = this.state.w13 ^ this.state.w14;
this.state.w15 = this.state.w14 ^ this.state.w15;
this.state.w16 = this.state.w8 ^ this.state.w16;
this.state.w14 = this.state.w11 & (~ this.state.w16);
this.state.w13 = this.state.w9 & (~ this.state.w8);
this.state.w17 = this.state.w13 ^ this.state.w17;
this.state.w18 =  this.state.w17 & this.state.w11;
this.state.w18 =  this.state.w0 ^ this.state.w18;
// Since w13 was just set to w9 AND NOT w8, this yields w9 AND NOT (w9 AND NOT w8), which equals w9
// AND w8. Example: w9 = 1100, w8 = 1010 gives w13 = 0100 and w19 = 1000, the same as 1100 & 1010.
this.state.w19 = this.state.w9 & (~ this.state.w13);
this.state.w20 = this.state.w10 & (~ this.state.w19);
this.state.w20 = this.state.w7 ^ this.state.w20;
this.state.w21 = this.state.w19 ^ this.state.w21;
this.state.w22 = this.state.w21 ^ this.state.w22;
// These four statements compute w0 ^ ((w10 | w13) & w11): (w10 AND NOT w13) XOR w13 equals w10 OR
// w13 because the two XOR operands never share a set bit. Example: w10 = 1100, w13 = 0110 gives
// 1000 ^ 0110 = 1110 = 1100 | 0110.
this.state.w21 = this.state.w10 & (~ this.state.w13);
this.state.w21 = this.state.w13 ^ this.state.w21;
this.state.w21 = this.state.w21 & this.state.w11;
this.state.w21 = this.state.w0 ^ this.state.w21;
this.state.w7 = this.state.w10 & this.state.w13;
this.state.w14 = this.state.w7 ^ this.state.w14;
this.state.w7 = this.state.w10 & (~ this.state.w13);
this.state.w7 = this.state.w8 ^ this.state.w7;
this.state.w7 = this.state.w11 & (~ this.state.w7);
this.state.w7 = this.state.w20 ^ this.state.w7;
// w20 = w8 AND NOT w9 is kept for several statements; the next one forms (w8 AND NOT w9) OR w9,
// which equals w8 OR w9.
this.state.w20 = this.state.w8 & (~ this.state.w9);
this.state.w23 = this.state.w20 | this.state.w9;
this.state.w23 = this.state.w10 & this.state.w23;
this.state.w23 = this.state.w6 ^ this.state.w23;
this.state.w23 = this.state.w11 & this.state.w23;
this.state.w23 = this.state.w4 ^ this.state.w23;
// w10 & w20 is computed here and three more times below into different wires; w20 does not change
// until the last of these, so all four start from the same value and diverge only through their
// later steps.
this.state.w4 = this.state.w10 & this.state.w20;
this.state.w4 = this.state.w8 ^ this.state.w4;
this.state.w12 = this.state.w4 ^ this.state.w12;
this.state.w6 = this.state.w11 & (~ this.state.w4);
this.state.w6 = this.state.w0 ^ this.state.w6;
this.state.w0 = this.state.w10 & this.state.w20;
this.state.w0 = this.state.w0 & this.state.w11;
this.state.w24 = this.state.w20 ^ this.state.w24;
// Reads w16 while it still holds w8 ^ (incoming w16) from the top of the method; w16 is
// overwritten a few statements later, so this read has to stay above that.
this.state.w25 = this.state.w24 & (~ this.state.w11);
this.state.w25 = this.state.w16 ^ this.state.w25;
this.state.w24 = this.state.w11 | this.state.w24;
this.state.w24 = this.state.w17 ^ this.state.w24;
this.state.w16 = this.state.w10 & this.state.w20;
this.state.w16 = this.state.w13 ^ this.state.w16;
this.state.w16 = this.state.w11 | this.state.w16;
this.state.w16 = this.state.w4 ^ this.state.w16;
// The first two statements give (w10 AND NOT w20) XOR w20, which is w10 OR w20, so w4 becomes w8 ^
// (w11 & (w10 | w20)).
this.state.w4 = this.state.w10 & (~ this.state.w20);
this.state.w4 = this.state.w20 ^ this.state.w4;
this.state.w4 = this.state.w11 & this.state.w4;
this.state.w4 = this.state.w8 ^ this.state.w4;
this.state.w20 = this.state.w10 & this.state.w20;
this.state.w20 = this.state.w9 ^ this.state.w20;
this.state.w20 = this.state.w11 | this.state.w20;
this.state.w20 = this.state.w17 ^ this.state.w20;
this.state.w17 = this.state.w10 & this.state.w8;
this.state.w17 = this.state.w19 ^ this.state.w17;
this.state.w0 = this.state.w17 ^ this.state.w0;
// Starts a second chain from w26 and w5 that, through w28, w29 and w31 to w35, produces w37. All
// of those still hold their incoming values here; w29, w32, w33 and w35 are reused as scratch only
// after this chain has read them.
this.state.w17 = this.state.w26 & this.state.w5;
this.state.w27 = this.state.w17 ^ this.state.w27;
this.state.w27 = this.state.w28 & this.state.w27;
this.state.w27 = this.state.w29 ^ this.state.w27;
// The partial value is XORed into w30, so w30's final content depends on what it held on entry;
// w27 is then rebuilt for the next part of the chain.
this.state.w30 = this.state.w27 ^ this.state.w30;
this.state.w27 = this.state.w17 & (~ this.state.w31);
this.state.w27 = this.state.w32 ^ this.state.w27;
this.state.w27 = this.state.w28 & (~ this.state.w27);
this.state.w27 = this.state.w33 ^ this.state.w27;
this.state.w27 = this.state.w34 | this.state.w27;
this.state.w27 = this.state.w35 ^ this.state.w27;
this.state.w36 = this.state.w27 ^ this.state.w36;
// w37 = w36 ^ w37 after w36 took w27 ^ w36, so w37 mixes both incoming values with the chain
// above. Much of what follows uses w37 as a per-bit mask through forms such as X & w37, X & ~w37
// and X | w37.
this.state.w37 = this.state.w36 ^ this.state.w37;
// w22 here is the value accumulated from w21 near the top; clearing its bits where they are set
// and keeping w37's bits elsewhere, then XOR with w16, gives the term that w38 gates next.
this.state.w22 = this.state.w37 & (~ this.state.w22);
this.state.w22 = this.state.w16 ^ this.state.w22;
this.state.w22 = this.state.w22 & this.state.w38;
this.state.w14 = this.state.w37 & (~ this.state.w14);
this.state.w14 = this.state.w12 ^ this.state.w14;
this.state.w12 = this.state.w39 | this.state.w37;
this.state.w12 = this.state.w40 ^ this.state.w12;
this.state.w12 = this.state.w41 | this.state.w12;
this.state.w16 = this.state.w37 & this.state.w42;
this.state.w16 = this.state.w39 ^ this.state.w16;
this.state.w16 = this.state.w41 | this.state.w16;
this.state.w39 = this.state.w43 & (~ this.state.w37);
this.state.w39 = this.state.w44 ^ this.state.w39;
this.state.w16 = this.state.w39 ^ this.state.w16;
this.state.w16 = this.state.w16 & (~ this.state.w45);
// Pattern X = X | w37 followed by XOR with another wire: where w37 is 1 the result is that wire
// inverted, elsewhere X XOR that wire. Example: w46 = 0011, w37 = 0101, w47 = 1001 gives 0111 ^
// 1001 = 1110.
this.state.w46 = this.state.w46 | this.state.w37;
this.state.w46 = this.state.w47 ^ this.state.w46;
this.state.w46 = this.state.w41 | this.state.w46;
this.state.w7 = this.state.w37 & this.state.w7;
this.state.w7 = this.state.w24 ^ this.state.w7;
// Pattern X = X AND NOT w37: clears the bits where w37 is set, so in those positions the following
// XOR passes the other operand through. Example: w48 = 1110, w37 = 0101 gives 1010, and XOR with
// w44 = 0011 gives 1001.
this.state.w48 = this.state.w48 & (~ this.state.w37);
this.state.w48 = this.state.w44 ^ this.state.w48;
this.state.w49 = this.state.w48 ^ this.state.w49;
this.state.w50 = this.state.w50 & (~ this.state.w37);
this.state.w50 = this.state.w11 ^ this.state.w50;
this.state.w50 = this.state.w50 & (~ this.state.w41);
this.state.w51 = this.state.w51 & (~ this.state.w37);
this.state.w51 = this.state.w41 | this.state.w51;
// The next four statements evaluate w14 ^ (w38 AND NOT (w0 ^ (w37 AND NOT w15))), using the w15
// accumulated at the top of the method, and the result is XORed into w52.
this.state.w15 = this.state.w37 & (~ this.state.w15);
this.state.w15 = this.state.w0 ^ this.state.w15;
this.state.w15 = this.state.w38 & (~ this.state.w15);
this.state.w15 = this.state.w14 ^ this.state.w15;
this.state.w52 = this.state.w15 ^ this.state.w52;
// w53 ^ w37 flips w53 in each bit where w37 is 1; the result is folded into w54, and w53 is later
// rebuilt from w52 and w4.
this.state.w53 = this.state.w53 ^ this.state.w37;
this.state.w54 = this.state.w53 ^ this.state.w54;
this.state.w4 = this.state.w37 & (~ this.state.w4);
this.state.w4 = this.state.w6 ^ this.state.w4;
this.state.w22 = this.state.w4 ^ this.state.w22;
this.state.w55 = this.state.w22 ^ this.state.w55;
this.state.w56 = this.state.w56 & (~ this.state.w37);
this.state.w56 = this.state.w40 ^ this.state.w56;
this.state.w12 = this.state.w56 ^ this.state.w12;
this.state.w12 = this.state.w12 & (~ this.state.w45);
this.state.w12 = this.state.w54 ^ this.state.w12;
this.state.w57 = this.state.w12 ^ this.state.w57;
this.state.w12 = this.state.w58 | this.state.w57;
this.state.w18 = this.state.w37 & this.state.w18;
this.state.w18 = this.state.w21 ^ this.state.w18;
this.state.w18 = this.state.w38 & (~ this.state.w18);
// w37 AND w59 keeps w59's incoming bits only where w37 is set; OR with w41 then forces to 1 every
// bit set in w41.
this.state.w59 = this.state.w37 & this.state.w59;
this.state.w59 = this.state.w41 | this.state.w59;
this.state.w25 = this.state.w37 & (~ this.state.w25);
this.state.w25 = this.state.w23 ^ this.state.w25;
this.state.w25 = this.state.w38 & this.state.w25;
this.state.w25 = this.state.w7 ^ this.state.w25;
this.state.w60 = this.state.w25 ^ this.state.w60;
this.state.w20 = this.state.w37 & (~ this.state.w20);
this.state.w20 = this.state.w1 ^ this.state.w20;
this.state.w18 = this.state.w20 ^ this.state.w18;
// w3 still holds its incoming value here; it is reassigned only much later, so this XOR and the
// other early reads of w3 must stay above that reassignment.
this.state.w18 = this.state.w18 ^ this.state.w3;
this.state.w61 = this.state.w61 & (~ this.state.w37);
this.state.w61 = this.state.w11 ^ this.state.w61;
this.state.w50 = this.state.w61 ^ this.state.w50;
this.state.w50 = this.state.w45 | this.state.w50;
this.state.w50 = this.state.w49 ^ this.state.w50;
this.state.w62 = this.state.w50 ^ this.state.w62;
this.state.w50 = this.state.w52 | this.state.w62;
// (w52 | w62) ^ w62 equals w52 AND NOT w62; example: w52 = 1100, w62 = 1010 gives 1110 ^ 1010 =
// 0100. The three statements after it write the same w62 AND NOT w52 into w61, w20 and w1, so each
// copy can be modified separately later.
this.state.w49 = this.state.w52 | this.state.w62;
this.state.w49 = this.state.w62 ^ this.state.w49;
this.state.w61 = this.state.w62 & (~ this.state.w52);
this.state.w20 = this.state.w62 & (~ this.state.w52);
this.state.w1 = this.state.w62 & (~ this.state.w52);
// Same OR-then-XOR form as the w37 masks above; w63 and w64 use their incoming values here and are
// taken over as scratch in the w71 block.
this.state.w63 = this.state.w63 | this.state.w37;
this.state.w63 = this.state.w43 ^ this.state.w63;
this.state.w46 = this.state.w63 ^ this.state.w46;
this.state.w64 = this.state.w64 | this.state.w37;
this.state.w59 = this.state.w64 ^ this.state.w59;
this.state.w59 = this.state.w45 | this.state.w59;
this.state.w59 = this.state.w46 ^ this.state.w59;
this.state.w65 = this.state.w59 ^ this.state.w65;
// After w59 has been folded into w65, w59 is overwritten with w65 AND NOT w66, so w65 carries the
// folded value forward while w59 takes a new role.
this.state.w59 = this.state.w65 & (~ this.state.w66);
this.state.w67 = this.state.w67 | this.state.w37;
this.state.w67 = this.state.w47 ^ this.state.w67;
this.state.w51 = this.state.w67 ^ this.state.w51;
this.state.w16 = this.state.w51 ^ this.state.w16;
this.state.w68 = this.state.w16 ^ this.state.w68;
// w16 = w60 AND NOT w68 uses the freshly folded w68; this value is next combined much further
// down, with w75.
this.state.w16 = this.state.w60 & (~ this.state.w68);
// w17 AND NOT w31 is computed twice in a row, once into w51 and once back into w17, with w17 still
// holding w26 AND w5 from the start of the w37 chain and w31 still at its incoming value.
this.state.w51 = this.state.w17 & (~ this.state.w31);
this.state.w51 = this.state.w28 & this.state.w51;
this.state.w17 = this.state.w17 & (~ this.state.w31);
this.state.w17 = this.state.w69 ^ this.state.w17;
this.state.w51 = this.state.w17 ^ this.state.w51;
this.state.w51 = this.state.w34 | this.state.w51;
this.state.w51 = this.state.w70 ^ this.state.w51;
this.state.w2 = this.state.w51 ^ this.state.w2;
// w71 folds in the result. From here w71, together with w72, w73, w74 and w76, drives a long run
// of masks whose results are XORed into w26, w84 and w85, and w71 is read again in the block after
// that.
this.state.w71 = this.state.w2 ^ this.state.w71;
this.state.w2 = this.state.w72 | this.state.w71;
this.state.w51 = this.state.w73 | this.state.w71;
this.state.w70 = this.state.w51 & (~ this.state.w74);
this.state.w17 = this.state.w72 | this.state.w51;
this.state.w69 = this.state.w51 & (~ this.state.w74);
this.state.w67 = this.state.w51 & (~ this.state.w73);
this.state.w47 = this.state.w74 | this.state.w51;
this.state.w46 = this.state.w71 ^ this.state.w73;
this.state.w64 = this.state.w74 | this.state.w46;
this.state.w64 = this.state.w71 ^ this.state.w64;
this.state.w63 = this.state.w46 & (~ this.state.w72);
this.state.w75 = this.state.w46 ^ this.state.w75;
this.state.w75 = this.state.w75 & (~ this.state.w72);
this.state.w75 = this.state.w64 ^ this.state.w75;
// (w74 | w46) ^ w46 equals w74 AND NOT w46. Example: w74 = 0110, w46 = 0011 gives 0111 ^ 0011 =
// 0100.
this.state.w64 = this.state.w74 | this.state.w46;
this.state.w64 = this.state.w46 ^ this.state.w64;
this.state.w17 = this.state.w64 ^ this.state.w17;
this.state.w17 = this.state.w76 | this.state.w17;
this.state.w17 = this.state.w75 ^ this.state.w17;
this.state.w17 = this.state.w17 & (~ this.state.w77);
this.state.w75 = this.state.w46 ^ this.state.w74;
this.state.w64 = this.state.w78 & this.state.w71;
this.state.w43 = this.state.w71 ^ this.state.w76;
this.state.w25 = this.state.w43 ^ this.state.w78;
this.state.w7 = this.state.w76 | this.state.w71;
this.state.w23 = this.state.w78 & (~ this.state.w7);
this.state.w79 = this.state.w23 ^ this.state.w79;
this.state.w79 = this.state.w80 & (~ this.state.w79);
this.state.w7 = this.state.w78 & (~ this.state.w7);
this.state.w23 = this.state.w71 & (~ this.state.w73);
this.state.w21 = this.state.w23 & (~ this.state.w74);
this.state.w21 = this.state.w67 ^ this.state.w21;
this.state.w21 = this.state.w72 | this.state.w21;
this.state.w69 = this.state.w23 ^ this.state.w69;
this.state.w69 = this.state.w69 & (~ this.state.w72);
this.state.w54 = this.state.w23 & (~ this.state.w74);
this.state.w54 = this.state.w71 ^ this.state.w54;
this.state.w21 = this.state.w54 ^ this.state.w21;
this.state.w23 = this.state.w23 & (~ this.state.w74);
this.state.w23 = this.state.w46 ^ this.state.w23;
this.state.w81 = this.state.w23 ^ this.state.w81;
this.state.w81 = this.state.w81 & (~ this.state.w76);
this.state.w81 = this.state.w21 ^ this.state.w81;
this.state.w81 = this.state.w81 | this.state.w77;
// w21 switches to w71 AND w73; the next statement gives w73 AND NOT (w71 AND w73), which equals
// w73 AND NOT w71.
this.state.w21 = this.state.w71 & this.state.w73;
this.state.w23 = this.state.w73 & (~ this.state.w21);
this.state.w46 = this.state.w74 | this.state.w23;
this.state.w46 = this.state.w67 ^ this.state.w46;
this.state.w46 = this.state.w46 & (~ this.state.w72);
this.state.w67 = this.state.w74 | this.state.w23;
this.state.w2 = this.state.w67 ^ this.state.w2;
this.state.w2 = this.state.w2 & (~ this.state.w76);
this.state.w67 = this.state.w72 | this.state.w67;
this.state.w67 = this.state.w75 ^ this.state.w67;
this.state.w47 = this.state.w23 ^ this.state.w47;
this.state.w63 = this.state.w47 ^ this.state.w63;
this.state.w63 = this.state.w63 & (~ this.state.w76);
this.state.w47 = this.state.w47 & (~ this.state.w72);
this.state.w47 = this.state.w71 ^ this.state.w47;
this.state.w63 = this.state.w47 ^ this.state.w63;
this.state.w63 = this.state.w77 | this.state.w63;
this.state.w47 = this.state.w21 & (~ this.state.w74);
this.state.w47 = this.state.w21 ^ this.state.w47;
this.state.w47 = this.state.w47 & (~ this.state.w72);
this.state.w70 = this.state.w21 ^ this.state.w70;
this.state.w70 = this.state.w70 ^ this.state.w72;
this.state.w23 = this.state.w74 | this.state.w21;
this.state.w23 = this.state.w51 ^ this.state.w23;
this.state.w69 = this.state.w23 ^ this.state.w69;
this.state.w21 = this.state.w21 & (~ this.state.w74);
this.state.w21 = this.state.w71 ^ this.state.w21;
this.state.w47 = this.state.w21 ^ this.state.w47;
this.state.w47 = this.state.w47 & (~ this.state.w76);
this.state.w47 = this.state.w70 ^ this.state.w47;
this.state.w63 = this.state.w47 ^ this.state.w63;
// w26 receives this block's result by XOR; its incoming value was read when the w37 chain began,
// so that chain had to run before this write.
this.state.w26 = this.state.w63 ^ this.state.w26;
this.state.w63 = this.state.w73 & (~ this.state.w71);
this.state.w82 = this.state.w63 ^ this.state.w82;
this.state.w83 = this.state.w82 ^ this.state.w83;
this.state.w83 = this.state.w76 | this.state.w83;
this.state.w83 = this.state.w69 ^ this.state.w83;
this.state.w81 = this.state.w83 ^ this.state.w81;
// w84 folds in the result and then pairs with w57; w84 | w57 is written into w69, w21, w23 and w51
// so that each copy can be reshaped independently later.
this.state.w84 = this.state.w81 ^ this.state.w84;
this.state.w81 = this.state.w84 | this.state.w57;
this.state.w83 = this.state.w57 & (~ this.state.w84);
this.state.w69 = this.state.w84 | this.state.w57;
this.state.w47 = this.state.w58 & this.state.w69;
this.state.w47 = this.state.w83 ^ this.state.w47;
this.state.w47 = this.state.w55 | this.state.w47;
this.state.w69 = this.state.w69 & (~ this.state.w55);
this.state.w70 = this.state.w57 & (~ this.state.w84);
this.state.w21 = this.state.w84 | this.state.w57;
this.state.w23 = this.state.w84 | this.state.w57;
this.state.w51 = this.state.w84 | this.state.w57;
// (w84 | w57) ^ w57 equals w84 AND NOT w57. Example: w84 = 1001, w57 = 0011 gives 1011 ^ 0011 =
// 1000.
this.state.w51 = this.state.w57 ^ this.state.w51;
this.state.w46 = this.state.w82 ^ this.state.w46;
this.state.w46 = this.state.w46 ^ this.state.w76;
this.state.w17 = this.state.w46 ^ this.state.w17;
// w85 is folded and w17 becomes w85 ^ w62; the statements that follow build many combinations of
// w85, w62 and w52 that are consumed after w139 is computed further down.
this.state.w85 = this.state.w17 ^ this.state.w85;
this.state.w17 = this.state.w85 ^ this.state.w62;
this.state.w20 = this.state.w17 ^ this.state.w20;
this.state.w46 = this.state.w17 & (~ this.state.w52);
this.state.w46 = this.state.w85 ^ this.state.w46;
this.state.w82 = this.state.w17 ^ this.state.w52;
this.state.w75 = this.state.w85 & this.state.w62;
this.state.w50 = this.state.w75 ^ this.state.w50;
this.state.w75 = this.state.w62 & (~ this.state.w85);
this.state.w54 = this.state.w62 & (~ this.state.w75);
this.state.w56 = this.state.w75 & (~ this.state.w52);
this.state.w56 = this.state.w62 ^ this.state.w56;
this.state.w40 = this.state.w75 ^ this.state.w52;
this.state.w22 = this.state.w75 & (~ this.state.w52);
this.state.w22 = this.state.w85 ^ this.state.w22;
this.state.w4 = this.state.w85 & (~ this.state.w62);
this.state.w61 = this.state.w4 ^ this.state.w61;
// (w52 | w4) ^ w4 equals w52 AND NOT w4, with w4 = w85 AND NOT w62 from just above.
this.state.w6 = this.state.w52 | this.state.w4;
this.state.w6 = this.state.w4 ^ this.state.w6;
this.state.w53 = this.state.w52 | this.state.w4;
this.state.w15 = this.state.w4 & (~ this.state.w52);
this.state.w4 = this.state.w62 | this.state.w4;
this.state.w14 = this.state.w4 & (~ this.state.w52);
this.state.w4 = this.state.w4 & (~ this.state.w52);
this.state.w4 = this.state.w54 ^ this.state.w4;
this.state.w0 = this.state.w62 | this.state.w85;
this.state.w14 = this.state.w0 ^ this.state.w14;
this.state.w48 = this.state.w52 | this.state.w0;
this.state.w48 = this.state.w17 ^ this.state.w48;
this.state.w63 = this.state.w63 & (~ this.state.w72);
this.state.w2 = this.state.w63 ^ this.state.w2;
this.state.w2 = this.state.w77 | this.state.w2;
this.state.w63 = this.state.w76 | this.state.w63;
this.state.w63 = this.state.w67 ^ this.state.w63;
this.state.w2 = this.state.w63 ^ this.state.w2;
// w86 is folded here and later serves as an OR or AND-NOT mask on the terms combined with w139.
this.state.w86 = this.state.w2 ^ this.state.w86;
this.state.w2 = this.state.w71 & this.state.w76;
this.state.w64 = this.state.w2 ^ this.state.w64;
this.state.w2 = this.state.w78 & this.state.w2;
// w63 = w76 AND NOT w71 feeds several results that combine it with w9 by OR, AND or AND-NOT; w9 is
// not assigned anywhere in this method, so every such read sees its incoming value.
this.state.w63 = this.state.w76 & (~ this.state.w71);
this.state.w67 = this.state.w63 | this.state.w9;
this.state.w67 = this.state.w64 ^ this.state.w67;
this.state.w67 = this.state.w80 & (~ this.state.w67);
this.state.w64 = this.state.w76 & (~ this.state.w63);
this.state.w44 = this.state.w64 & (~ this.state.w9);
this.state.w24 = this.state.w78 & (~ this.state.w64);
this.state.w24 = this.state.w71 ^ this.state.w24;
this.state.w64 = this.state.w9 | this.state.w64;
this.state.w64 = this.state.w71 ^ this.state.w64;
this.state.w64 = this.state.w80 & (~ this.state.w64);
this.state.w39 = this.state.w78 & this.state.w63;
this.state.w87 = this.state.w63 ^ this.state.w87;
this.state.w87 = this.state.w87 | this.state.w9;
this.state.w87 = this.state.w24 ^ this.state.w87;
this.state.w24 = this.state.w78 & this.state.w63;
this.state.w2 = this.state.w63 ^ this.state.w2;
this.state.w36 = this.state.w71 & (~ this.state.w76);
this.state.w27 = this.state.w78 & this.state.w36;
this.state.w27 = this.state.w63 ^ this.state.w27;
this.state.w63 = this.state.w27 | this.state.w9;
this.state.w63 = this.state.w88 ^ this.state.w63;
this.state.w27 = this.state.w27 | this.state.w9;
this.state.w27 = this.state.w2 ^ this.state.w27;
this.state.w67 = this.state.w27 ^ this.state.w67;
this.state.w67 = this.state.w67 & (~ this.state.w38);
this.state.w24 = this.state.w36 ^ this.state.w24;
this.state.w7 = this.state.w36 ^ this.state.w7;
this.state.w27 = this.state.w9 | this.state.w7;
this.state.w27 = this.state.w25 ^ this.state.w27;
this.state.w64 = this.state.w27 ^ this.state.w64;
this.state.w44 = this.state.w7 ^ this.state.w44;
this.state.w44 = this.state.w80 & (~ this.state.w44);
this.state.w44 = this.state.w87 ^ this.state.w44;
this.state.w7 = this.state.w80 & this.state.w7;
this.state.w7 = this.state.w89 ^ this.state.w7;
this.state.w7 = this.state.w38 | this.state.w7;
this.state.w7 = this.state.w44 ^ this.state.w7;
// w90 and, a few statements later, w91 receive results by XOR; w91 then masks the block that
// follows, paired with w65, w66 and w52.
this.state.w90 = this.state.w7 ^ this.state.w90;
this.state.w36 = this.state.w76 | this.state.w36;
this.state.w7 = this.state.w36 & (~ this.state.w9);
this.state.w7 = this.state.w24 ^ this.state.w7;
this.state.w7 = this.state.w80 & (~ this.state.w7);
this.state.w7 = this.state.w63 ^ this.state.w7;
this.state.w7 = this.state.w38 & (~ this.state.w7);
this.state.w7 = this.state.w64 ^ this.state.w7;
this.state.w91 = this.state.w7 ^ this.state.w91;
this.state.w7 = this.state.w65 & this.state.w91;
// w63 becomes w91 XOR w66 and serves as the XOR base of several results in this block.
this.state.w63 = this.state.w91 ^ this.state.w66;
this.state.w7 = this.state.w63 ^ this.state.w7;
this.state.w24 = this.state.w65 & (~ this.state.w63);
this.state.w24 = this.state.w91 ^ this.state.w24;
this.state.w44 = this.state.w65 & (~ this.state.w91);
this.state.w89 = this.state.w65 & (~ this.state.w91);
this.state.w87 = this.state.w91 & (~ this.state.w52);
// w91 AND NOT (w91 AND NOT w52) equals w91 AND w52, the same value the next statement writes into
// w2.
this.state.w27 = this.state.w91 & (~ this.state.w87);
this.state.w2 = this.state.w52 & this.state.w91;
this.state.w88 = this.state.w91 & (~ this.state.w66);
this.state.w35 = this.state.w65 & this.state.w88;
this.state.w33 = this.state.w65 & this.state.w88;
// w29 and w32 are taken over as scratch here, after the w37 chain near the top already read their
// incoming values; reversing that order would feed these new values into that chain.
this.state.w32 = this.state.w88 | this.state.w66;
this.state.w29 = this.state.w65 & this.state.w32;
this.state.w29 = this.state.w88 ^ this.state.w29;
this.state.w32 = this.state.w65 & this.state.w32;
this.state.w19 = this.state.w66 & this.state.w91;
this.state.w35 = this.state.w19 ^ this.state.w35;
this.state.w13 = this.state.w65 & this.state.w19;
this.state.w89 = this.state.w19 ^ this.state.w89;
this.state.w19 = this.state.w65 & (~ this.state.w91);
this.state.w19 = this.state.w63 ^ this.state.w19;
this.state.w92 = this.state.w52 & (~ this.state.w91);
this.state.w93 = this.state.w91 | this.state.w92;
this.state.w94 = this.state.w66 & (~ this.state.w91);
this.state.w95 = this.state.w65 & this.state.w94;
this.state.w95 = this.state.w63 ^ this.state.w95;
this.state.w96 = this.state.w65 & this.state.w94;
this.state.w97 = this.state.w66 & (~ this.state.w94);
this.state.w59 = this.state.w97 ^ this.state.w59;
this.state.w98 = this.state.w65 & (~ this.state.w97);
this.state.w98 = this.state.w66 ^ this.state.w98;
this.state.w13 = this.state.w97 ^ this.state.w13;
this.state.w94 = this.state.w65 & this.state.w94;
this.state.w94 = this.state.w66 ^ this.state.w94;
this.state.w99 = this.state.w52 ^ this.state.w91;
this.state.w100 = this.state.w65 & (~ this.state.w91);
this.state.w100 = this.state.w91 ^ this.state.w100;
// w101 = w91 OR w66 is the base for w44, w96 and w33 before it is reassigned within this same
// block.
this.state.w101 = this.state.w91 | this.state.w66;
this.state.w44 = this.state.w101 ^ this.state.w44;
this.state.w102 = this.state.w65 & (~ this.state.w101);
this.state.w102 = this.state.w63 ^ this.state.w102;
this.state.w96 = this.state.w101 ^ this.state.w96;
this.state.w33 = this.state.w101 ^ this.state.w33;
this.state.w101 = this.state.w65 & (~ this.state.w91);
this.state.w101 = this.state.w66 ^ this.state.w101;
// w36 here is (w71 AND NOT w76) OR w76, which equals w71 OR w76; w78 AND w36 is used here and
// again a few statements below.
this.state.w63 = this.state.w78 & this.state.w36;
this.state.w63 = this.state.w9 & this.state.w63;
this.state.w63 = this.state.w25 ^ this.state.w63;
this.state.w103 = this.state.w63 ^ this.state.w103;
this.state.w67 = this.state.w103 ^ this.state.w67;
// w104 folds in w67 after w67 has absorbed the new w103, so w103 and w104 both depend on the same
// product chain.
this.state.w104 = this.state.w67 ^ this.state.w104;
this.state.w36 = this.state.w78 & this.state.w36;
this.state.w36 = this.state.w43 ^ this.state.w36;
this.state.w36 = this.state.w36 | this.state.w9;
this.state.w36 = this.state.w39 ^ this.state.w36;
this.state.w79 = this.state.w36 ^ this.state.w79;
this.state.w79 = this.state.w38 | this.state.w79;
this.state.w79 = this.state.w64 ^ this.state.w79;
// w31 is XORed in at its incoming value; it is reassigned only in the next block.
this.state.w79 = this.state.w79 ^ this.state.w31;
// A new chain over w105 to w113 begins; w5 is still at its incoming value, since it is rebuilt
// only after w108 has been formed.
this.state.w105 = this.state.w105 & (~ this.state.w5);
this.state.w105 = this.state.w106 ^ this.state.w105;
this.state.w105 = this.state.w107 & (~ this.state.w105);
this.state.w105 = this.state.w108 ^ this.state.w105;
this.state.w109 = this.state.w105 ^ this.state.w109;
// w105 becomes w109 AND w110, and the next statement gives w110 AND NOT that, which equals w110
// AND NOT w109. w110 is read throughout this block at its incoming value and replaced only after
// w139 is computed.
this.state.w105 = this.state.w109 & this.state.w110;
this.state.w108 = this.state.w110 & (~ this.state.w105);
// (w111 AND w105) XOR w105 equals w105 AND NOT w111, while two statements later (w111 AND NOT
// w105) XOR w105 equals w105 OR w111.
this.state.w107 = this.state.w111 & this.state.w105;
this.state.w107 = this.state.w105 ^ this.state.w107;
this.state.w106 = this.state.w111 & (~ this.state.w105);
this.state.w106 = this.state.w105 ^ this.state.w106;
this.state.w106 = this.state.w112 & this.state.w106;
this.state.w64 = this.state.w111 & (~ this.state.w105);
this.state.w64 = this.state.w108 ^ this.state.w64;
this.state.w64 = this.state.w112 & (~ this.state.w64);
this.state.w108 = this.state.w111 & (~ this.state.w105);
this.state.w36 = this.state.w111 & this.state.w105;
this.state.w105 = this.state.w111 & (~ this.state.w105);
// w39 becomes w109 XOR w110 and, with w111, w112 and w113, supplies the masks that follow.
this.state.w39 = this.state.w109 ^ this.state.w110;
this.state.w43 = this.state.w112 & (~ this.state.w39);
this.state.w43 = this.state.w107 ^ this.state.w43;
this.state.w43 = this.state.w113 | this.state.w43;
this.state.w36 = this.state.w39 ^ this.state.w36;
this.state.w106 = this.state.w36 ^ this.state.w106;
this.state.w36 = this.state.w112 & (~ this.state.w39);
this.state.w107 = this.state.w111 & this.state.w39;
this.state.w107 = this.state.w110 ^ this.state.w107;
this.state.w64 = this.state.w107 ^ this.state.w64;
this.state.w107 = this.state.w111 & this.state.w39;
this.state.w107 = this.state.w109 ^ this.state.w107;
this.state.w67 = this.state.w112 & (~ this.state.w107);
this.state.w67 = this.state.w109 ^ this.state.w67;
this.state.w67 = this.state.w67 & (~ this.state.w113);
this.state.w103 = this.state.w112 & (~ this.state.w107);
this.state.w103 = this.state.w108 ^ this.state.w103;
this.state.w103 = this.state.w113 | this.state.w103;
this.state.w103 = this.state.w106 ^ this.state.w103;
this.state.w106 = this.state.w109 | this.state.w110;
this.state.w108 = this.state.w111 & this.state.w106;
this.state.w108 = this.state.w110 ^ this.state.w108;
this.state.w108 = this.state.w112 | this.state.w108;
this.state.w108 = this.state.w107 ^ this.state.w108;
this.state.w43 = this.state.w108 ^ this.state.w43;
// w108 = w114 AND w43 and then w43 = w43 OR w114, both with w114 at its incoming value; w114 is
// replaced by XOR only after the w146 block.
this.state.w108 = this.state.w114 & this.state.w43;
this.state.w43 = this.state.w43 | this.state.w114;
this.state.w107 = this.state.w111 & (~ this.state.w106);
this.state.w107 = this.state.w39 ^ this.state.w107;
this.state.w36 = this.state.w107 ^ this.state.w36;
this.state.w36 = this.state.w36 & (~ this.state.w113);
this.state.w36 = this.state.w64 ^ this.state.w36;
this.state.w64 = this.state.w36 & (~ this.state.w114);
this.state.w64 = this.state.w103 ^ this.state.w64;
// w115 folds in the result and masks the next block, where most results are also gated by w84
// through OR or AND-NOT.
this.state.w115 = this.state.w64 ^ this.state.w115;
this.state.w64 = this.state.w115 & (~ this.state.w19);
this.state.w64 = this.state.w24 ^ this.state.w64;
this.state.w64 = this.state.w84 | this.state.w64;
this.state.w97 = this.state.w115 & (~ this.state.w97);
this.state.w97 = this.state.w32 ^ this.state.w97;
this.state.w29 = this.state.w29 | this.state.w115;
this.state.w29 = this.state.w98 ^ this.state.w29;
this.state.w32 = this.state.w115 & this.state.w33;
this.state.w32 = this.state.w59 ^ this.state.w32;
this.state.w101 = this.state.w115 & this.state.w101;
this.state.w101 = this.state.w102 ^ this.state.w101;
this.state.w101 = this.state.w84 | this.state.w101;
this.state.w24 = this.state.w66 & (~ this.state.w115);
this.state.w24 = this.state.w35 ^ this.state.w24;
this.state.w107 = this.state.w115 & (~ this.state.w33);
this.state.w107 = this.state.w19 ^ this.state.w107;
this.state.w107 = this.state.w107 & (~ this.state.w84);
this.state.w107 = this.state.w32 ^ this.state.w107;
this.state.w32 = this.state.w115 & this.state.w35;
this.state.w32 = this.state.w35 ^ this.state.w32;
this.state.w32 = this.state.w84 | this.state.w32;
this.state.w32 = this.state.w97 ^ this.state.w32;
this.state.w96 = this.state.w115 & (~ this.state.w96);
this.state.w96 = this.state.w91 ^ this.state.w96;
this.state.w96 = this.state.w96 & (~ this.state.w84);
this.state.w96 = this.state.w29 ^ this.state.w96;
this.state.w89 = this.state.w115 & this.state.w89;
this.state.w89 = this.state.w98 ^ this.state.w89;
this.state.w89 = this.state.w89 & (~ this.state.w84);
this.state.w98 = this.state.w44 | this.state.w115;
this.state.w98 = this.state.w33 ^ this.state.w98;
this.state.w98 = this.state.w98 & (~ this.state.w84);
this.state.w98 = this.state.w24 ^ this.state.w98;
this.state.w44 = this.state.w115 & (~ this.state.w44);
this.state.w44 = this.state.w100 ^ this.state.w44;
this.state.w89 = this.state.w44 ^ this.state.w89;
this.state.w7 = this.state.w115 & (~ this.state.w7);
this.state.w7 = this.state.w88 ^ this.state.w7;
this.state.w64 = this.state.w7 ^ this.state.w64;
this.state.w100 = this.state.w115 & this.state.w100;
this.state.w100 = this.state.w102 ^ this.state.w100;
this.state.w101 = this.state.w100 ^ this.state.w101;
this.state.w94 = this.state.w94 & (~ this.state.w115);
this.state.w94 = this.state.w59 ^ this.state.w94;
this.state.w94 = this.state.w84 | this.state.w94;
this.state.w13 = this.state.w115 & (~ this.state.w13);
this.state.w13 = this.state.w95 ^ this.state.w13;
this.state.w94 = this.state.w13 ^ this.state.w94;
// w103 ^ (w114 AND NOT w36) is folded into w116, which later gates the terms built around w139.
this.state.w36 = this.state.w114 & (~ this.state.w36);
this.state.w36 = this.state.w103 ^ this.state.w36;
this.state.w116 = this.state.w36 ^ this.state.w116;
this.state.w105 = this.state.w106 ^ this.state.w105;
this.state.w117 = this.state.w105 ^ this.state.w117;
this.state.w67 = this.state.w117 ^ this.state.w67;
this.state.w43 = this.state.w67 ^ this.state.w43;
this.state.w118 = this.state.w43 ^ this.state.w118;
// w108 becomes w67 ^ (w114 AND w43) ^ w5, where w67 now includes w117; from here w108 and w26 are
// used together as masks.
this.state.w108 = this.state.w67 ^ this.state.w108;
this.state.w108 = this.state.w108 ^ this.state.w5;
// (w26 AND w108) XOR w108 equals w108 AND NOT w26. Example: w26 = 0101, w108 = 0110 gives 0100 ^
// 0110 = 0010.
this.state.w67 = this.state.w26 & this.state.w108;
this.state.w67 = this.state.w108 ^ this.state.w67;
this.state.w43 = this.state.w26 & this.state.w108;
this.state.w117 = this.state.w26 & (~ this.state.w108);
// (w31 OR w5) XOR w5 equals w31 AND NOT w5; this is the last read of w5's incoming value before w5
// is rebuilt below. Example: w31 = 1100, w5 = 1010 gives 1110 ^ 1010 = 0100.
this.state.w31 = this.state.w31 | this.state.w5;
this.state.w31 = this.state.w5 ^ this.state.w31;
this.state.w119 = this.state.w31 ^ this.state.w119;
this.state.w119 = this.state.w119 & (~ this.state.w34);
this.state.w119 = this.state.w120 ^ this.state.w119;
this.state.w119 = this.state.w119 & (~ this.state.w3);
this.state.w119 = this.state.w30 ^ this.state.w119;
this.state.w121 = this.state.w119 ^ this.state.w121;
// w121, just folded, masks a series of wires; each result has the form (w121 combined with one
// wire) XOR another wire, often then gated by w114 or w135.
this.state.w122 = this.state.w122 & (~ this.state.w121);
this.state.w122 = this.state.w114 & (~ this.state.w122);
// w123 is read here before it is widened by OR with w121 a few statements later; that widened
// value, XORed with w129, is folded into w119.
this.state.w119 = this.state.w121 & this.state.w123;
this.state.w119 = this.state.w124 ^ this.state.w119;
this.state.w122 = this.state.w119 ^ this.state.w122;
this.state.w125 = this.state.w121 & this.state.w125;
this.state.w125 = this.state.w126 ^ this.state.w125;
this.state.w125 = this.state.w114 & this.state.w125;
this.state.w119 = this.state.w121 & (~ this.state.w127);
this.state.w119 = this.state.w128 ^ this.state.w119;
this.state.w119 = this.state.w114 & (~ this.state.w119);
this.state.w128 = this.state.w121 & (~ this.state.w129);
this.state.w128 = this.state.w130 ^ this.state.w128;
this.state.w131 = this.state.w121 & (~ this.state.w131);
this.state.w131 = this.state.w132 ^ this.state.w131;
this.state.w133 = this.state.w121 & (~ this.state.w133);
this.state.w133 = this.state.w134 ^ this.state.w133;
this.state.w133 = this.state.w114 & (~ this.state.w133);
this.state.w123 = this.state.w123 | this.state.w121;
this.state.w123 = this.state.w129 ^ this.state.w123;
this.state.w119 = this.state.w123 ^ this.state.w119;
this.state.w119 = this.state.w119 & (~ this.state.w135);
this.state.w119 = this.state.w122 ^ this.state.w119;
// w28 is folded here; its incoming value was read by the w37 chain near the top, which is why that
// chain had to run first.
this.state.w28 = this.state.w119 ^ this.state.w28;
this.state.w119 = this.state.w26 & this.state.w28;
this.state.w122 = this.state.w28 & (~ this.state.w108);
this.state.w123 = this.state.w122 ^ this.state.w26;
this.state.w122 = this.state.w26 & this.state.w122;
this.state.w134 = this.state.w108 & (~ this.state.w28);
this.state.w117 = this.state.w134 ^ this.state.w117;
this.state.w132 = this.state.w26 & this.state.w134;
this.state.w132 = this.state.w134 ^ this.state.w132;
this.state.w43 = this.state.w28 ^ this.state.w43;
this.state.w124 = this.state.w28 | this.state.w108;
// w124 is w28 OR w108, so w124 AND NOT w108 reduces to w28 AND NOT w108.
this.state.w30 = this.state.w124 & (~ this.state.w108);
this.state.w120 = this.state.w26 & (~ this.state.w30);
// w124 XOR (w26 AND NOT w124) equals w124 OR w26, since the two operands never share a set bit.
this.state.w5 = this.state.w26 & (~ this.state.w124);
this.state.w5 = this.state.w124 ^ this.state.w5;
this.state.w105 = this.state.w28 & this.state.w108;
this.state.w106 = this.state.w26 & (~ this.state.w105);
this.state.w36 = this.state.w26 & this.state.w105;
this.state.w36 = this.state.w105 ^ this.state.w36;
this.state.w103 = this.state.w108 & (~ this.state.w105);
this.state.w106 = this.state.w103 ^ this.state.w106;
this.state.w13 = this.state.w26 & (~ this.state.w103);
this.state.w13 = this.state.w134 ^ this.state.w13;
this.state.w95 = this.state.w26 & (~ this.state.w103);
this.state.w95 = this.state.w124 ^ this.state.w95;
this.state.w103 = this.state.w26 & (~ this.state.w103);
this.state.w103 = this.state.w79 & (~ this.state.w103);
this.state.w59 = this.state.w26 & this.state.w105;
this.state.w59 = this.state.w124 ^ this.state.w59;
this.state.w100 = this.state.w28 ^ this.state.w108;
this.state.w102 = this.state.w26 & this.state.w28;
this.state.w102 = this.state.w134 ^ this.state.w102;
this.state.w127 = this.state.w127 | this.state.w121;
this.state.w127 = this.state.w136 ^ this.state.w127;
this.state.w133 = this.state.w127 ^ this.state.w133;
this.state.w137 = this.state.w137 & (~ this.state.w121);
this.state.w137 = this.state.w114 & (~ this.state.w137);
this.state.w137 = this.state.w131 ^ this.state.w137;
this.state.w138 = this.state.w121 | this.state.w138;
this.state.w138 = this.state.w130 ^ this.state.w138;
this.state.w125 = this.state.w138 ^ this.state.w125;
this.state.w125 = this.state.w125 & (~ this.state.w135);
this.state.w125 = this.state.w133 ^ this.state.w125;
// w139 folds in the result; in the block that follows, terms combining w85, w62, w52 and w91 with
// w139 are gated by w116, w140 and w86 and XORed into w73, w78, w141 and w110.
this.state.w139   = this.state.w125 ^  this.state.w139;
this.state.w125 = this.state.w52 & (~ this.state.w139);
this.state.w125 = this.state.w2 ^ this.state.w125;
this.state.w125 = this.state.w125 & (~ this.state.w86);
this.state.w133 = this.state.w93 & (~ this.state.w139);
this.state.w133 = this.state.w86 | this.state.w133;
// w0 still holds the value from the w37 block; OR with w139 sets those bit positions to 1 before
// the XOR with w49.
this.state.w0   = this.state.w0 | this.state.w139;
this.state.w0   = this.state.w49 ^ this.state.w0;
this.state.w0   = this.state.w116 & this.state.w0;
this.state.w22 = this.state.w22 & (~ this.state.w139);
this.state.w22 = this.state.w53 ^ this.state.w22;
this.state.w53 = this.state.w139 & (~ this.state.w93);
this.state.w53 = this.state.w93 ^ this.state.w53;
this.state.w53 = this.state.w86 | this.state.w53;
this.state.w15 = this.state.w15 & (~ this.state.w139);
this.state.w15 = this.state.w85 ^ this.state.w15;
this.state.w15 = this.state.w15 & this.state.w116;
this.state.w50 = this.state.w50 | this.state.w139;
this.state.w50 = this.state.w85 ^ this.state.w50;
this.state.w50 = this.state.w116 & (~ this.state.w50);
this.state.w50 = this.state.w22 ^ this.state.w50;
this.state.w50 = this.state.w140 & this.state.w50;
this.state.w22 = this.state.w40 & (~ this.state.w139);
this.state.w22 = this.state.w22 & this.state.w116;
// w139 OR w54 forces those bits to 1 before XOR with w4, so where w139 is 1 the result is w4
// inverted.
this.state.w54 = this.state.w139 | this.state.w54;
this.state.w54 = this.state.w4 ^ this.state.w54;
this.state.w4 = this.state.w139 & (~ this.state.w91);
this.state.w4 = this.state.w86 | this.state.w4;
this.state.w46 = this.state.w139 & this.state.w46;
this.state.w46 = this.state.w85 ^ this.state.w46;
this.state.w46 = this.state.w116 & (~ this.state.w46);
this.state.w49 = this.state.w40 & (~ this.state.w139);
this.state.w49 = this.state.w14 ^ this.state.w49;
this.state.w49 = this.state.w116 & (~ this.state.w49);
this.state.w49 = this.state.w54 ^ this.state.w49;
this.state.w1 = this.state.w139 & this.state.w1;
this.state.w1 = this.state.w1 & this.state.w116;
this.state.w54 = this.state.w87 & (~ this.state.w139);
this.state.w54 = this.state.w54 & (~ this.state.w86);
this.state.w48 = this.state.w48 & (~ this.state.w139);
this.state.w22 = this.state.w48 ^ this.state.w22;
this.state.w22 = this.state.w140 & (~ this.state.w22);
this.state.w22 = this.state.w49 ^ this.state.w22;
this.state.w73 = this.state.w22 ^ this.state.w73;
this.state.w6 = this.state.w6 | this.state.w139;
this.state.w6 = this.state.w17 ^ this.state.w6;
this.state.w0 = this.state.w6 ^ this.state.w0;
this.state.w50 = this.state.w0 ^ this.state.w50;
this.state.w78 = this.state.w50 ^ this.state.w78;
this.state.w20 = this.state.w139 & (~ this.state.w20);
this.state.w20 = this.state.w85 ^ this.state.w20;
this.state.w1 = this.state.w20 ^ this.state.w1;
this.state.w1 = this.state.w140 & this.state.w1;
this.state.w40 = this.state.w139 | this.state.w40;
this.state.w40 = this.state.w75 ^ this.state.w40;
this.state.w40 = this.state.w116 & (~ this.state.w40);
this.state.w40 = this.state.w61 ^ this.state.w40;
this.state.w40 = this.state.w140 & (~ this.state.w40);
this.state.w56 = this.state.w139 & this.state.w56;
this.state.w56 = this.state.w82 ^ this.state.w56;
this.state.w46 = this.state.w56 ^ this.state.w46;
this.state.w1 = this.state.w46 ^ this.state.w1;
this.state.w141 = this.state.w1 ^ this.state.w141;
this.state.w82 = this.state.w82 ^ this.state.w139;
this.state.w15 = this.state.w82 ^ this.state.w15;
this.state.w40 = this.state.w15 ^ this.state.w40;
// w110 is reassigned only now; every earlier read of w110 in the w105 chain saw its incoming
// value.
this.state.w110 = this.state.w40 ^ this.state.w110;
// The w142, w143 and w145 chains follow the same pattern as the w121 masks; their combination,
// gated by w135, is folded into w146.
this.state.w142 = this.state.w121 & this.state.w142;
this.state.w142 = this.state.w129 ^ this.state.w142;
this.state.w142 = this.state.w114 & this.state.w142;
this.state.w142 = this.state.w128 ^ this.state.w142;
this.state.w143 = this.state.w121 & (~ this.state.w143);
this.state.w143 = this.state.w144 ^ this.state.w143;
this.state.w143 = this.state.w114 & this.state.w143;
this.state.w145 = this.state.w121 & (~ this.state.w145);
this.state.w145 = this.state.w136 ^ this.state.w145;
this.state.w143 = this.state.w145 ^ this.state.w143;
this.state.w143 = this.state.w143 | this.state.w135;
this.state.w143 = this.state.w142 ^ this.state.w143;
// w146 folds in and then chooses between results of the w115 block: for example X = w146 AND X
// followed by X = Y ^ X keeps Y where w146 is 0 and gives Y ^ X where it is 1.
this.state.w146 = this.state.w143 ^ this.state.w146;
this.state.w64 = this.state.w146 & this.state.w64;
this.state.w64 = this.state.w107 ^ this.state.w64;
this.state.w64 = this.state.w64 ^ this.state.w42;
this.state.w101 = this.state.w146 & (~ this.state.w101);
this.state.w101 = this.state.w32 ^ this.state.w101;
this.state.w80 = this.state.w101 ^ this.state.w80;
this.state.w89 = this.state.w146 & this.state.w89;
this.state.w89 = this.state.w96 ^ this.state.w89;
// w114's incoming value was used by the w105 and w121 blocks above; it is replaced here by XOR
// with w89.
this.state.w114 = this.state.w89 ^ this.state.w114;
this.state.w98 = this.state.w146 & (~ this.state.w98);
this.state.w98 = this.state.w94 ^ this.state.w98;
this.state.w147 = this.state.w98 ^ this.state.w147;
// w148 from the w121 masks joins w126 and w137 under an OR with w135 and is folded into w149.
this.state.w148 = this.state.w121 & this.state.w148;
this.state.w148 = this.state.w126 ^ this.state.w148;
this.state.w148 = this.state.w135 | this.state.w148;
this.state.w148 = this.state.w137 ^ this.state.w148;
this.state.w149 = this.state.w148 ^ this.state.w149;
// w148 = w104 AND NOT w149, and the pair below gives w149 XOR (w104 AND w149), which equals w149
// AND NOT w104.
this.state.w148 = this.state.w104 & (~ this.state.w149);
this.state.w137 = this.state.w104 & this.state.w149;
this.state.w137 = this.state.w149 ^ this.state.w137;
this.state.w137 = this.state.w62 | this.state.w137;
// w150 folds in w31, which here is w31 AND NOT w5 from the earlier OR-XOR pair; w150 XOR (w150 AND
// NOT w34) then leaves w150 AND w34.
this.state.w150 = this.state.w31 ^ this.state.w150;
this.state.w31 = this.state.w150 & (~ this.state.w34);
this.state.w31 = this.state.w150 ^ this.state.w31;
this.state.w31 = this.state.w3 | this.state.w31;
this.state.w31 = this.state.w151 ^ this.state.w31;
this.state.w152 = this.state.w31 ^ this.state.w152;
this.state.w31 = this.state.w152 & (~ this.state.w45);
this.state.w151 = this.state.w113 | this.state.w152;
// w3 is reassigned only here, after its incoming value was read by the earlier XOR and mask steps;
// it now holds w113 XOR w152.
this.state.w3 = this.state.w113 ^ this.state.w152;
// (w45 OR w3) XOR w3 equals w45 AND NOT w3; w45 is read throughout this block as a mask.
this.state.w150 = this.state.w45 | this.state.w3;
this.state.w150 = this.state.w3 ^ this.state.w150;
this.state.w150 = this.state.w150 & (~ this.state.w42);
this.state.w150 = this.state.w153 & (~ this.state.w150);
this.state.w126 = this.state.w45 | this.state.w3;
this.state.w98 = this.state.w152 & (~ this.state.w113);
this.state.w94 = this.state.w98 & (~ this.state.w45);
this.state.w94 = this.state.w151 ^ this.state.w94;
this.state.w94 = this.state.w42 & (~ this.state.w94);
this.state.w94 = this.state.w31 ^ this.state.w94;
this.state.w94 = this.state.w153 & (~ this.state.w94);
this.state.w31 = this.state.w98 & (~ this.state.w45);
// w98 XOR (w98 AND NOT w45) equals w98 AND w45; the same form gives w89 AND w45 further down.
this.state.w31 = this.state.w98 ^ this.state.w31;
this.state.w31 = this.state.w31 & this.state.w42;
// w89 = w113 AND NOT w152; XOR with w45 and OR with w45 then give the two bases reused by the next
// statements.
this.state.w89 = this.state.w113 & (~ this.state.w152);
this.state.w96 = this.state.w89 ^ this.state.w45;
this.state.w101 = this.state.w45 | this.state.w89;
this.state.w101 = this.state.w113 ^ this.state.w101;
this.state.w154 = this.state.w101 ^ this.state.w154;
this.state.w154 = this.state.w153 & (~ this.state.w154);
this.state.w101 = this.state.w45 | this.state.w89;
this.state.w101 = this.state.w98 ^ this.state.w101;
this.state.w98 = this.state.w152 | this.state.w89;
this.state.w32 = this.state.w98 & (~ this.state.w45);
this.state.w32 = this.state.w152 ^ this.state.w32;
this.state.w32 = this.state.w42 & (~ this.state.w32);
this.state.w32 = this.state.w96 ^ this.state.w32;
this.state.w94 = this.state.w32 ^ this.state.w94;
this.state.w126 = this.state.w98 ^ this.state.w126;
this.state.w98 = this.state.w42 | this.state.w126;
this.state.w98 = this.state.w96 ^ this.state.w98;
this.state.w150 = this.state.w98 ^ this.state.w150;
this.state.w98 = this.state.w89 & (~ this.state.w45);
this.state.w98 = this.state.w89 ^ this.state.w98;
this.state.w155 = this.state.w98 ^ this.state.w155;
this.state.w155 = this.state.w153 & this.state.w155;
this.state.w155 = this.state.w31 ^ this.state.w155;
this.state.w155 = this.state.w111 | this.state.w155;
this.state.w31 = this.state.w45 | this.state.w89;
this.state.w31 = this.state.w42 | this.state.w31;
this.state.w31 = this.state.w45 ^ this.state.w31;
this.state.w31 = this.state.w153 & this.state.w31;
this.state.w98 = this.state.w45 | this.state.w89;
this.state.w98 = this.state.w151 ^ this.state.w98;
this.state.w156 = this.state.w98 ^ this.state.w156;
this.state.w154 = this.state.w156 ^ this.state.w154;
this.state.w154 = this.state.w154 & (~ this.state.w111);
this.state.w154 = this.state.w150 ^ this.state.w154;
// w157 folds in; w157, w149, w104, w60, w68 and w79 then feed a long block whose results are gated
// by w108 and w158.
this.state.w157 = this.state.w154 ^ this.state.w157;
this.state.w154 = this.state.w157 ^ this.state.w149;
this.state.w150 = this.state.w104 & (~ this.state.w154);
this.state.w150 = this.state.w62 | this.state.w150;
this.state.w156 = this.state.w104 & this.state.w154;
this.state.w151 = this.state.w104 & (~ this.state.w154);
this.state.w96 = this.state.w104 & (~ this.state.w157);
this.state.w32 = this.state.w157 ^ this.state.w60;
this.state.w32 = this.state.w79 | this.state.w32;
this.state.w107 = this.state.w68 ^ this.state.w157;
this.state.w143 = this.state.w107 & (~ this.state.w79);
this.state.w142 = this.state.w107 ^ this.state.w60;
this.state.w145 = this.state.w157 & (~ this.state.w149);
this.state.w145 = this.state.w104 & this.state.w145;
this.state.w136 = this.state.w68 & this.state.w157;
this.state.w144 = this.state.w60 & this.state.w136;
this.state.w144 = this.state.w136 ^ this.state.w144;
this.state.w144 = this.state.w79 | this.state.w144;
this.state.w128 = this.state.w157 & (~ this.state.w136);
this.state.w40 = this.state.w60 & (~ this.state.w128);
this.state.w40 = this.state.w107 ^ this.state.w40;
this.state.w15 = this.state.w128 ^ this.state.w60;
this.state.w82 = this.state.w79 & (~ this.state.w15);
this.state.w15 = this.state.w15 ^ this.state.w79;
this.state.w1 = this.state.w136 ^ this.state.w60;
this.state.w46 = this.state.w60 & this.state.w136;
this.state.w46 = this.state.w46 & (~ this.state.w79);
this.state.w56 = this.state.w60 & (~ this.state.w136);
this.state.w61 = this.state.w60 & (~ this.state.w157);
this.state.w61 = this.state.w107 ^ this.state.w61;
this.state.w61 = this.state.w61 & this.state.w79;
this.state.w107 = this.state.w157 & this.state.w149;
this.state.w75 = this.state.w104 & (~ this.state.w107);
this.state.w75 = this.state.w107 ^ this.state.w75;
this.state.w96 = this.state.w107 ^ this.state.w96;
this.state.w96 = this.state.w96 & (~ this.state.w62);
this.state.w151 = this.state.w107 ^ this.state.w151;
this.state.w151 = this.state.w62 | this.state.w151;
this.state.w156 = this.state.w107 ^ this.state.w156;
this.state.w20 = this.state.w62 & (~ this.state.w156);
this.state.w20 = this.state.w75 ^ this.state.w20;
this.state.w20 = this.state.w20 & (~ this.state.w85);
this.state.w156 = this.state.w62 & this.state.w156;
this.state.w107 = this.state.w107 & (~ this.state.w62);
this.state.w50 = this.state.w104 & this.state.w157;
this.state.w50 = this.state.w154 ^ this.state.w50;
this.state.w96 = this.state.w50 ^ this.state.w96;
this.state.w20 = this.state.w96 ^ this.state.w20;
// w96 = w157 AND NOT w68 is masked by w79 and by w60 in turn; w60 is the value folded during the
// w37 block.
this.state.w96 = this.state.w157 & (~ this.state.w68);
this.state.w50 = this.state.w96 & this.state.w79;
this.state.w50 = this.state.w142 ^ this.state.w50;
this.state.w142 = this.state.w60 & this.state.w96;
this.state.w143 = this.state.w96 ^ this.state.w143;
this.state.w143 = this.state.w143 & this.state.w108;
this.state.w56 = this.state.w96 ^ this.state.w56;
this.state.w56 = this.state.w56 & this.state.w79;
this.state.w96 = this.state.w60 & this.state.w157;
this.state.w96 = this.state.w128 ^ this.state.w96;
this.state.w154 = this.state.w60 & this.state.w157;
this.state.w154 = this.state.w136 ^ this.state.w154;
this.state.w61 = this.state.w154 ^ this.state.w61;
this.state.w61 = this.state.w108 & (~ this.state.w61);
this.state.w154 = this.state.w157 | this.state.w149;
this.state.w145 = this.state.w154 ^ this.state.w145;
this.state.w150 = this.state.w145 ^ this.state.w150;
this.state.w145 = this.state.w154 & (~ this.state.w149);
this.state.w145 = this.state.w104 & (~ this.state.w145);
this.state.w0 = this.state.w62 | this.state.w154;
this.state.w0 = this.state.w75 ^ this.state.w0;
this.state.w0 = this.state.w0 & (~ this.state.w85);
this.state.w154 = this.state.w104 & this.state.w154;
this.state.w156 = this.state.w154 ^ this.state.w156;
this.state.w156 = this.state.w156 | this.state.w85;
this.state.w107 = this.state.w154 ^ this.state.w107;
this.state.w107 = this.state.w107 & (~ this.state.w85);
this.state.w107 = this.state.w150 ^ this.state.w107;
this.state.w150 = this.state.w107 & (~ this.state.w60);
this.state.w107 = this.state.w60 & (~ this.state.w107);
this.state.w154 = this.state.w68 | this.state.w157;
// (w68 OR w157) AND NOT w157 equals w68 AND NOT w157. Example: w68 = 1010, w157 = 0110 gives 1110
// & 1001 = 1000.
this.state.w75 = this.state.w154 & (~ this.state.w157);
this.state.w16 = this.state.w75 ^ this.state.w16;
this.state.w16 = this.state.w79 & (~ this.state.w16);
this.state.w16 = this.state.w96 ^ this.state.w16;
this.state.w16 = this.state.w108 & (~ this.state.w16);
this.state.w96 = this.state.w60 & (~ this.state.w75);
this.state.w96 = this.state.w136 ^ this.state.w96;
this.state.w96 = this.state.w79 & (~ this.state.w96);
this.state.w6 = this.state.w79 & (~ this.state.w75);
this.state.w17 = this.state.w108 & (~ this.state.w75);
this.state.w17 = this.state.w15 ^ this.state.w17;
this.state.w142 = this.state.w154 ^ this.state.w142;
this.state.w6 = this.state.w142 ^ this.state.w6;
this.state.w142 = this.state.w60 & this.state.w154;
this.state.w142 = this.state.w75 ^ this.state.w142;
this.state.w96 = this.state.w142 ^ this.state.w96;
this.state.w16 = this.state.w96 ^ this.state.w16;
this.state.w96 = this.state.w60 & this.state.w154;
this.state.w96 = this.state.w157 ^ this.state.w96;
this.state.w56 = this.state.w96 ^ this.state.w56;
this.state.w143 = this.state.w56 ^ this.state.w143;
this.state.w143 = this.state.w158 & (~ this.state.w143);
this.state.w143 = this.state.w17 ^ this.state.w143;
// w109 folds in; its incoming value was read by the w105 chain, so that chain had to run first.
// The next statements form pair functions of w109 and the new w110.
this.state.w109 = this.state.w143 ^ this.state.w109;
this.state.w143 = this.state.w110 & this.state.w109;
// w109 AND NOT (w110 AND w109) equals w109 AND NOT w110, and the two statements after give (w110
// OR w109) AND NOT w109, which equals w110 AND NOT w109.
this.state.w143 = this.state.w109 & (~ this.state.w143);
this.state.w17 = this.state.w110 | this.state.w109;
this.state.w56 = this.state.w17 & (~ this.state.w109);
this.state.w142 = this.state.w110 ^ this.state.w109;
this.state.w75 = this.state.w109 & (~ this.state.w110);
this.state.w15 = this.state.w110 & (~ this.state.w109);
this.state.w32 = this.state.w96 ^ this.state.w32;
this.state.w61 = this.state.w32 ^ this.state.w61;
this.state.w61 = this.state.w158 & (~ this.state.w61);
this.state.w61 = this.state.w16 ^ this.state.w61;
// w45 is XORed in directly after the w158 gate; w61 then splits against w64 into its AND and
// AND-NOT halves.
this.state.w61 = this.state.w61 ^ this.state.w45;
this.state.w16 = this.state.w61 & (~ this.state.w64);
this.state.w32 = this.state.w61 & this.state.w64;
// w154 still holds w68 OR w157; AND with w60 and XOR with w68 give the base for w46.
this.state.w154 = this.state.w60 & this.state.w154;
this.state.w154 = this.state.w68 ^ this.state.w154;
this.state.w46 = this.state.w154 ^ this.state.w46;
this.state.w46 = this.state.w108 & (~ this.state.w46);
this.state.w46 = this.state.w50 ^ this.state.w46;
this.state.w50 = this.state.w68 & (~ this.state.w157);
this.state.w50 = this.state.w60 & this.state.w50;
this.state.w50 = this.state.w157 ^ this.state.w50;
this.state.w50 = this.state.w79 & this.state.w50;
this.state.w50 = this.state.w40 ^ this.state.w50;
this.state.w50 = this.state.w108 & this.state.w50;
this.state.w50 = this.state.w6 ^ this.state.w50;
// w6 = w149 AND NOT w157 is XORed into both the w148 and w145 paths, which merge into w0 and w135
// respectively.
this.state.w6 = this.state.w149 & (~ this.state.w157);
this.state.w148 = this.state.w6 ^ this.state.w148;
this.state.w151 = this.state.w148 ^ this.state.w151;
this.state.w0 = this.state.w151 ^ this.state.w0;
this.state.w151 = this.state.w0 | this.state.w60;
this.state.w151 = this.state.w20 ^ this.state.w151;
this.state.w151 = this.state.w151 ^ this.state.w153;
this.state.w148 = this.state.w64 & (~ this.state.w151);
this.state.w0 = this.state.w60 & this.state.w0;
this.state.w0 = this.state.w20 ^ this.state.w0;
// w38 was read as a gate by earlier blocks at its incoming value and is replaced only here.
this.state.w38 = this.state.w0 ^ this.state.w38;
this.state.w145 = this.state.w6 ^ this.state.w145;
this.state.w137 = this.state.w145 ^ this.state.w137;
this.state.w156 = this.state.w137 ^ this.state.w156;
this.state.w107 = this.state.w156 ^ this.state.w107;
// w135, also read earlier as a gate, folds in here; w147 AND NOT w135 is then written into three
// wires that are each used differently.
this.state.w135 = this.state.w107 ^ this.state.w135;
this.state.w107 = this.state.w147 & (~ this.state.w135);
this.state.w107 = this.state.w107 & this.state.w73;
this.state.w137 = this.state.w147 & this.state.w135;
this.state.w145 = this.state.w147 & (~ this.state.w135);
this.state.w6 = this.state.w147 & (~ this.state.w135);
this.state.w150 = this.state.w156 ^ this.state.w150;
this.state.w74 = this.state.w150 ^ this.state.w74;
this.state.w150 = this.state.w60 & (~ this.state.w157);
this.state.w150 = this.state.w136 ^ this.state.w150;
this.state.w150 = this.state.w79 & (~ this.state.w150);
this.state.w150 = this.state.w1 ^ this.state.w150;
this.state.w150 = this.state.w108 & (~ this.state.w150);
this.state.w150 = this.state.w144 ^ this.state.w150;
this.state.w150 = this.state.w158 & this.state.w150;
this.state.w150 = this.state.w46 ^ this.state.w150;
// w72's incoming value drove the w71 block; it is replaced only now, and w74 was replaced just
// before, so their OR uses both new values.
this.state.w72 = this.state.w150 ^ this.state.w72;
this.state.w150 = this.state.w74 | this.state.w72;
this.state.w46 = this.state.w60 & (~ this.state.w157);
this.state.w46 = this.state.w128 ^ this.state.w46;
this.state.w82 = this.state.w46 ^ this.state.w82;
this.state.w82 = this.state.w108 & (~ this.state.w82);
this.state.w82 = this.state.w154 ^ this.state.w82;
this.state.w82 = this.state.w158 & (~ this.state.w82);
this.state.w82 = this.state.w50 ^ this.state.w82;
// w8, unchanged since the top of the method, now absorbs w82 by XOR.
this.state.w8 = this.state.w82 ^ this.state.w8;
this.state.w98 = this.state.w153 & this.state.w98;
this.state.w89 = this.state.w45 | this.state.w89;
this.state.w89 = this.state.w3 ^ this.state.w89;
this.state.w3 = this.state.w42 & this.state.w89;
this.state.w3 = this.state.w126 ^ this.state.w3;
this.state.w98 = this.state.w3 ^ this.state.w98;
this.state.w98 = this.state.w98 | this.state.w111;
this.state.w98 = this.state.w94 ^ this.state.w98;
// w159 folds in and pairs with w57, w84, w58 and w55 in the final block.
this.state.w159 = this.state.w98 ^ this.state.w159;
this.state.w98 = this.state.w159 & (~ this.state.w57);
this.state.w94 = this.state.w84 | this.state.w98;
this.state.w3 = this.state.w159 & (~ this.state.w98);
this.state.w126 = this.state.w84 | this.state.w3;
this.state.w82 = this.state.w84 | this.state.w3;
this.state.w82 = this.state.w98 ^ this.state.w82;
this.state.w50 = this.state.w58 & (~ this.state.w82);
this.state.w81 = this.state.w98 ^ this.state.w81;
this.state.w98 = this.state.w81 & this.state.w58;
this.state.w154 = this.state.w159 & (~ this.state.w84);
this.state.w154 = this.state.w57 ^ this.state.w154;
// w57 XOR w159 is folded into w23, which still holds w84 OR w57, and is then widened with w84 for
// w50.
this.state.w46 = this.state.w57 ^ this.state.w159;
this.state.w23 = this.state.w46 ^ this.state.w23;
this.state.w128 = this.state.w23 & (~ this.state.w58);
this.state.w128 = this.state.w83 ^ this.state.w128;
this.state.w128 = this.state.w128 & (~ this.state.w55);
this.state.w46 = this.state.w84 | this.state.w46;
this.state.w50 = this.state.w46 ^ this.state.w50;
this.state.w83 = this.state.w159 | this.state.w57;
this.state.w144 = this.state.w57 & (~ this.state.w159);
this.state.w1 = this.state.w144 & this.state.w58;
this.state.w1 = this.state.w57 ^ this.state.w1;
this.state.w1 = this.state.w1 & (~ this.state.w55);
// w144 = w57 AND NOT w159; the results below combine it with w84, w58 and w159 before gating with
// w55 or w115.
this.state.w136 = this.state.w144 & (~ this.state.w84);
this.state.w136 = this.state.w58 & (~ this.state.w136);
this.state.w136 = this.state.w23 ^ this.state.w136;
this.state.w47 = this.state.w136 ^ this.state.w47;
this.state.w21 = this.state.w144 ^ this.state.w21;
this.state.w21 = this.state.w58 & (~ this.state.w21);
this.state.w21 = this.state.w51 ^ this.state.w21;
this.state.w21 = this.state.w21 & (~ this.state.w55);
this.state.w126 = this.state.w144 ^ this.state.w126;
this.state.w51 = this.state.w84 | this.state.w144;
this.state.w51 = this.state.w83 ^ this.state.w51;
this.state.w51 = this.state.w51 & this.state.w58;
this.state.w51 = this.state.w82 ^ this.state.w51;
this.state.w128 = this.state.w51 ^ this.state.w128;
// w128 is cleared wherever w115 is set; the last statement of the method does the reverse for w70,
// keeping its bits only where w115 is set.
this.state.w128 = this.state.w128 & (~ this.state.w115);
this.state.w51 = this.state.w84 | this.state.w144;
this.state.w51 = this.state.w58 & (~ this.state.w51);
this.state.w51 = this.state.w126 ^ this.state.w51;
this.state.w144 = this.state.w159 | this.state.w144;
this.state.w70 = this.state.w144 ^ this.state.w70;
this.state.w70 = this.state.w70 & (~ this.state.w58);
this.state.w70 = this.state.w81 ^ this.state.w70;
this.state.w70 = this.state.w70 & (~ this.state.w55);
this.state.w70 = this.state.w51 ^ this.state.w70;
// Last write of the call; mixState returns nothing, so its only effect is the set of fields it has
// changed on the shared state.
this.state.w70 = this.state.w115 & this.state.w70;
	}
}
