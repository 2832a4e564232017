// Stand-in for the Branch SDK's error type.
package io.branch.referral;

public class BranchError {
}
